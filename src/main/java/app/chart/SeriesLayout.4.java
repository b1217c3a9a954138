package app.chart;

import androidx.appcompat.widget.o1_2;
import app.axis.CategoryMath;
import app.chart.geom.IntRect;
import app.chart.geom.PointNode;
import app.chart.geom.Rect2;
import app.chart2.PieChartRenderer;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.LayoutHandler;
import app.chart3.SeriesHandler;
import app.chart3.Styleable;
import app.layout.BarMath;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.DataPoint;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.PackedSettings;
import app.shape.ReportCell;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.ValueParser;
import app.shape.XmlReader;
import app.util.ListUtil;
import java.util.ArrayList;

public class SeriesLayout implements
                          Callback, LayoutHandler, Decoder, SeriesHandler, Styleable {
  
  /**
   * Lays out one bar series as 100% stacked bars: each value is drawn as its share of the absolute
   * total of all grouped series at that category. Returns label entries of {series index, category
   * index, clipped rect, category axis, below flag}. Level 1 uses the primary axes and any other
   * level the secondary ones.
   */
  public static ArrayList drawBarTypeSeries(BaseDrawingContext drawingContext, ShapeNode3 seriesNode, IntRect rectNode, int parrentLen) {
    DocumentView _docView = seriesNode.context;
    int axisLevel = seriesNode.getLevel();
    ElementContainer _controlList = _docView.controlList;
    _controlList.refresh();
    AxisModel _axisThis;
    AxisModel _axisOther;
    int _maxBarInGroup;
    if(axisLevel == 1) {
      _axisThis = _docView.categoryAxis;
      _axisOther = _docView.valueAxis;
      _maxBarInGroup = _controlList.countSeries(1, 16);
    } else {
      _axisThis = _docView.secondaryCategoryAxis;
      _axisOther = _docView.secondaryValueAxis;
      _maxBarInGroup = _controlList.countSeries(2, 16);
    }
    
    // Grouping type 2 places categories by the inset list, while every other type places category
    // i at slot i.
    if(_axisThis.groupingType == 2) {
      // bars laid out by category insets
      DocumentView _stackDocView = seriesNode.context;
      int _stackLevel = seriesNode.getLevel();
      _stackDocView.controlList.refresh();
      ElementContainer _stackControlList = _stackDocView.controlList;
      float _scaleX = seriesNode.widthRate / 100.0f;
      float _scaleY = seriesNode.lenRate / 100.0f;
      ArrayList _inset;
      int _stackMaxBarInGroup;
      AxisModel _stackAxisThis;
      AxisModel _stackAxisOther;
      if(_stackLevel == 1) {
        _stackAxisThis = _stackDocView.categoryAxis;
        _stackAxisOther = _stackDocView.valueAxis;
        _stackMaxBarInGroup = _stackControlList.countSeries(1, 16);
        _inset = _stackDocView.controlList.primaryInsets;
      } else {
        _stackAxisThis = _stackDocView.secondaryCategoryAxis;
        _stackAxisOther = _stackDocView.secondaryValueAxis;
        _stackMaxBarInGroup = _stackControlList.countSeries(2, 16);
        _inset = _stackDocView.controlList.secondaryInsets;
      }
      ArrayList _resultInset = androidx.appcompat.widget.q_2.o(_inset, _stackDocView.categoryDepth);
      
      float _otherPos;
      if(!_stackAxisOther.reversed) {
        _otherPos = (float) _stackAxisOther.maxValue / (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height + rectNode.y;
      } else {
        _otherPos = rectNode.y + rectNode.height - (float) _stackAxisOther.maxValue / (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height;
      }
      
      ArrayList _resultShapeList = new ArrayList();
      int _itemCount = _resultInset.size();
      int _categoryType = _stackAxisThis.categoryType;
      int _minCat = (int) _stackAxisThis.minValue;
      int _maxCat = (int) _stackAxisThis.maxValue;
      
      float _itemSizeTotal;
      // Between-tick layout needs one slot more than on-tick layout. On-tick positions are shifted
      // back half a slot below.
      if(!_stackAxisThis.crossBetween && !_stackDocView.betweenTicks) {
        _itemSizeTotal = CategoryMath.countSlots(_categoryType, _maxCat, _minCat, _stackDocView.categoryDepth);
        if(_itemSizeTotal == 0) {
          _itemSizeTotal = 1;
        }
        if(_stackAxisThis.halfSlotPadding) {
          _itemSizeTotal += 0.5f;
        }
      } else {
        _itemSizeTotal = CategoryMath.countSlots(_categoryType, _maxCat, _minCat, _stackDocView.categoryDepth) + 1;
      }
      double _itemSize = (double) rectNode.width / _itemSizeTotal;
      
      ArrayList points = new ArrayList();
      for(int index = 0; index < _itemCount; index++) {
        ShapeNode pt = seriesNode.valueCategories.get(index);
        float _thisSize = (float) (_itemSize / o1_2.e(_stackMaxBarInGroup - 1, _scaleX, _stackMaxBarInGroup, _scaleY));
        float _widthPart = _thisSize * _scaleX;
        float _lenPart = _thisSize * _scaleY;
        int _catIndex = o1_2.f(_resultInset, index);
        int _mappedIndex = CategoryMath.mapIndex(_categoryType, _catIndex, _stackDocView.categoryDepth);
        float _slotPos = (float) (CategoryMath.countSlots(_categoryType, _mappedIndex, _minCat, _stackDocView.categoryDepth) * _itemSize);
        if(!_stackAxisThis.crossBetween && !_stackDocView.betweenTicks) {
          _slotPos -= (float) (_itemSize / 2.0d);
        }
        float _groupPos;
        if(_stackAxisThis.reversed) {
          _groupPos = rectNode.x + rectNode.width - _slotPos - _lenPart / 2.0f - _thisSize - 1.0f;
        } else {
          _groupPos = androidx.recyclerview.widget.d_2.b(_lenPart, 2.0f, rectNode.x + _slotPos, 1.0f);
        }
        
        ArrayList _thisGroupNodes = _stackControlList.getGroup(_stackLevel, 16); //all bar in group
        int _orderInGroup = _stackControlList.indexInGroup(seriesNode, _stackLevel, 16); //index of seriesNode
        // indexInGroup does not depend on the category, so a series outside the group ends the
        // loop at the first category with nothing collected.
        if(_orderInGroup == -1) {
          break;
        }
        int _thisIndx = seriesNode.getIndex(); //index of seriesNode in current level
        
        float _thisPos;
        if(_stackAxisThis.reversed) {
          _thisPos = android.support.v4.media.d_2.b(_thisSize, _widthPart, _orderInGroup, _groupPos);
        } else {
          _thisPos = BarMath.offset(_thisSize, _widthPart, _orderInGroup, _groupPos);
        }
        
        ArrayList values = new ArrayList(); //path point list
        if (pt != null) {
          double val = pt.value;
          double _valUnder = val;
          if(val >= 0) {
            for(int i = 0; i < _orderInGroup; i++) {
              DataPoint _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
              if(_itemUnder == null) {
                continue;
              }
              double _valFront = _itemUnder.value;
              if(_valFront > 0) {
                _valUnder += _valFront;
              }
            }
          } else {
            for(int i = 0; i < _orderInGroup; i++) {
              DataPoint _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
              if(_itemUnder == null) {
                continue;
              }
              double _valFront = _itemUnder.value;
              if(_valFront <= 0) {
                _valUnder += _valFront;
              }
            }
          }
          
          double _valTotal = 0;
          for(int i = 0; i < _thisGroupNodes.size(); i++) {
            DataPoint _itemThis = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
            if(_itemThis == null) {
              continue;
            }
            double _valThis = Math.abs(_itemThis.value);
            _valTotal += _valThis;
          }
          
          float _valNodeCurrentSize;
          float _valNodeUnderSize;
          if(_valTotal != 0) {
            _valNodeCurrentSize = (float) (Math.abs(val) / _valTotal / (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height);
            _valNodeUnderSize = (float) (Math.abs(_valUnder) / _valTotal / (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height);
          } else {
            _valNodeCurrentSize = 0;
            _valNodeUnderSize = 0;
          }
          
          boolean hiddenItem = _valNodeCurrentSize == 0;
          
          Histogram arrow = seriesNode.getStartArrow();
          if (arrow != null && arrow.kind != 2 && !pt.excluded) {
            PointNode pn = new PointNode(_thisSize / 2.0f + _thisPos, _otherPos);
            double[] dArr1 = {0.0d};
            double[] dArr2 = {0.0d};
            PieChartRenderer.computeRange(_stackAxisOther, arrow, val, index, seriesNode.valueCategories, _itemCount, dArr1, dArr2);
            float _sizeNorm = (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue);
            float _plus = (float) (dArr1[0] / _valTotal) / _sizeNorm * rectNode.height;
            float _minus = (float) (dArr2[0] / _valTotal) / _sizeNorm * rectNode.height;
            pn.y = (!_stackAxisOther.reversed ? !(val <= 0.0d) : val <= 0.0d) ? pn.y - _valNodeUnderSize : pn.y + _valNodeUnderSize;
            arrow.place(pn, _plus, _minus);
          }
          
          float _realPos = (!_stackAxisOther.reversed ? !(val < 0.0d) : val < 0.0d)
                  ? _otherPos - _valNodeUnderSize
                  : _otherPos + _valNodeUnderSize - _valNodeCurrentSize;
          
          Rect2 _shapeRect = new Rect2(_thisPos, _realPos, _thisSize, _valNodeCurrentSize);
          
          //top border
          float x = _shapeRect.x;
          // These values are captured before clipping, and label visibility below tests the
          // unclipped top y.
          float y = _shapeRect.y;
          float width = _shapeRect.width;
          float height = _shapeRect.height;
          
          if(y < rectNode.y) {
            _shapeRect.height = height - (rectNode.y - y);
            _shapeRect.y = rectNode.y;
          }
          
          //bottom border
          float _bottom = _shapeRect.y + _shapeRect.height;
          int _rectBottom = rectNode.y + rectNode.height;
          if(_bottom > _rectBottom + 1) {
            _shapeRect.height = _shapeRect.height - (_bottom - _rectBottom);
          }
          
          float _right = x + width;
          if(_right >= rectNode.x) {
            float _rectRight = rectNode.x + rectNode.width;
            if(x <= _rectRight) {
              if (x < rectNode.x) {
                _shapeRect.width = width - (rectNode.x - x);
                _shapeRect.x = rectNode.x;
              } else if (_right > _rectRight) {
                _shapeRect.width = width - (_right - _rectRight);
              }
              // skip bars clipped to a sliver
              if(_shapeRect.width + 1 >= (_thisSize - 1) / 3) {
                // Hidden bars skip drawing but still go through labelling and shape collection.
                if (!hiddenItem) {
                  drawSegment(drawingContext, pt, _shapeRect, rectNode);
                }
                
                boolean _below = _shapeRect.height / 2 + _shapeRect.y < _otherPos || (val == 0 && !_stackAxisOther.reversed);
                Object[] infor = new Object[]{_thisIndx, index, _shapeRect, _stackAxisThis, _below};
                
                if(!pt.skipInfo) {
                  pt.prepare();
                  ReportCell cell = pt.reportCell;
                  boolean _showInfo;
                  // Unless settings show all or the position is 2, a label needs the unclipped top
                  // above the plot bottom, or exactly on it when the bar is hidden.
                  if(!cell.owner.settings.showAll && cell.getPosition() != 2) {
                    float _plotBottom = rectNode.y + rectNode.height;
                    _showInfo = y < _plotBottom || (y == _plotBottom && hiddenItem);
                  } else {
                    _showInfo = true;
                  }
                  // Inset labels are further limited to categories inside the axis minimum and
                  // maximum.
                  if(_showInfo && _catIndex >= _minCat && _mappedIndex <= _maxCat) {
                    ListUtil.add(infor, _resultShapeList);
                  }
                }
                if(seriesNode.collectShapes) {
                  ListUtil.add(_shapeRect, values);
                  ListUtil.add(_below, values);
                }
              }
            }
          }
        }
        // connectPoints can replace the list through lists[0], and reading it back carries the
        // path across categories.
        ArrayList[] lists = new ArrayList[]{points};
        connectPoints(seriesNode, lists, values);
        points = lists[0];
      }
      return _resultShapeList;
    }
    
    float _otherPos;
    if(!_axisOther.reversed) {
      // Baseline is the y of value zero. Example: an axis of -1..1 with height 200 and y 0 gives
      // 100, and an axis of 0..1 gives the bottom edge. This requires max to differ from min.
      _otherPos = (float) _axisOther.maxValue / (float) (_axisOther.maxValue - _axisOther.minValue) * rectNode.height + rectNode.y;
    } else {
      _otherPos = rectNode.y + rectNode.height - (float) _axisOther.maxValue / (float) (_axisOther.maxValue - _axisOther.minValue) * rectNode.height;
    }
    
    float _scaleX = seriesNode.widthRate / 100.0f;
    float _scaleY = seriesNode.lenRate / 100.0f;
    
    
    ArrayList _barNodeList = new ArrayList();
    
    int _itemCount = parrentLen;
    // A fixed axis maximum sets the slot count, but the loop still runs over every point in the
    // series.
    if(_axisThis.hasMaximum) {
      _itemCount = (int) _axisThis.maxValue;
    }
    
    float _itemSizeTotal = _itemCount;
    // Groups are centred on the ticks, so there is one slot fewer than categories, at least 1.
    // Positions are shifted back half a slot below. Example: 5 categories over 400 px give 100 per
    // slot, against 80 when bars sit between ticks.
    if(!_axisThis.crossBetween && !_docView.betweenTicks) {
      _itemSizeTotal--;
      if(_itemSizeTotal == 0) {
        _itemSizeTotal = 1;
      }
      if(_axisThis.halfSlotPadding) {
        _itemSizeTotal += 0.5f;
      }
    }
    double _itemSize = (double) rectNode.width / _itemSizeTotal;
    
    ArrayList _thisGroupNodes = _controlList.getGroup(axisLevel, 16); //all bar in group
    int _orderInGroup = _controlList.indexInGroup(seriesNode, axisLevel, 16); //index of seriesNode
    
    // A series outside the group gets no bars and no labels.
    if(_orderInGroup == -1) {
      return _barNodeList;
    }
    
    int _thisIndx = seriesNode.getIndex(); //index of seriesNode in current level
    
    SortedPointSeries _cats = seriesNode.valueCategories;
    
    ArrayList points = new ArrayList();
    for(int index = 0; index < _cats.size(); index++) {
      ShapeNode pt = _cats.get(index);
      
      // A group spans n bars, less (n-1) overlaps of scaleX bar widths, plus a gap of scaleY bar
      // widths. Example: 3 bars, width rate 0, len rate 150 and a slot of 90 give 90 / 4.5 = 20.
      float _thisSize = (float) _itemSize / (_maxBarInGroup - (_maxBarInGroup - 1) * _scaleX + _scaleY);
      float _thisPos = androidx.recyclerview.widget.d_2.b(_thisSize * _scaleY, 2.0f, (float) _itemSize * index, (_thisSize - _thisSize * _scaleX) * _orderInGroup);
      
      if (!_axisThis.crossBetween && !_docView.betweenTicks) {
        _thisPos -= (float) (_itemSize / 2.0d);
      }
      
      if(_axisThis.reversed) {
        _thisPos = rectNode.x + rectNode.width - _thisPos - _thisSize;
      } else {
        _thisPos += rectNode.x;
      }
      
      ArrayList values = new ArrayList(); //path point list
      if (pt != null) {
        double val = pt.value;
        // _valUnder ends as this value plus every same-sign value of earlier series in the group,
        // which is the outer end of this bar's stack. Example: for values 2, -1, 3 with this
        // series third, 3 + 2 = 5.
        double _valUnder = val;
        if(val >= 0) {
          for(int i = 0; i < _orderInGroup; i++) {
            
            DataPoint _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
            if(_itemUnder == null) {
              continue;
            }
            double _valFront = _itemUnder.value;
            if(_valFront > 0) {
              _valUnder += _valFront;
            }
          }
        } else {
          for(int i = 0; i < _orderInGroup; i++) {
            
            DataPoint _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
            if(_itemUnder == null) {
              continue;
            }
            double _valFront = _itemUnder.value;
            if(_valFront <= 0) {
              _valUnder += _valFront;
            }
          }
        }
        
        // The total is the sum of absolute values over the whole group, so the positive and
        // negative parts together fill the value range. Example: group values 2, -1, 3 give a
        // total of 6.
        double _valTotal = 0;
        for(int i = 0; i < _thisGroupNodes.size(); i++) {
          DataPoint _itemThis = ((ShapeNode3) _thisGroupNodes.get(i)).valueCategories.get(index);
          if(_itemThis == null) {
            continue;
          }
          double _valThis = Math.abs(_itemThis.value);
          _valTotal = _valThis + _valTotal;
        }
        
        float _valNodeCurrentSize;
        float _valNodeUnderSize;
        // A zero total, for instance when every point is missing or zero, gives zero sizes. The
        // bar is then hidden but can still get a label.
        if(_valTotal != 0) {
          // Worked example: with a total of 6, an axis of 0..1 and a height of 300, value 3 is 150
          // high and its stack end sits 250 from the baseline.
          _valNodeCurrentSize = (float) (Math.abs(val) / _valTotal / (_axisOther.maxValue - _axisOther.minValue) * rectNode.height);
          _valNodeUnderSize = (float) (Math.abs(_valUnder) / _valTotal / (_axisOther.maxValue - _axisOther.minValue) * rectNode.height);
        } else {
          _valNodeCurrentSize = 0;
          _valNodeUnderSize = 0;
        }
        
        boolean hiddenItem = _valNodeCurrentSize == 0;
        
        Histogram arrow = seriesNode.getStartArrow();
        if (arrow != null && arrow.kind != 2 && !pt.excluded) {
          PointNode pn = new PointNode(_thisSize / 2.0f + _thisPos, _otherPos);
          double[] dArr1 = {0.0d};
          double[] dArr2 = {0.0d};
          PieChartRenderer.computeRange(_axisOther, arrow, val, index, seriesNode.valueCategories, parrentLen, dArr1, dArr2);
          float _sizeNorm = (float) (_axisOther.maxValue - _axisOther.minValue);
          float _plus = (float) (dArr1[0] / _valTotal) / _sizeNorm * rectNode.height;
          float _minus = (float) (dArr2[0] / _valTotal) / _sizeNorm * rectNode.height;
          // Moves the marker point from the baseline to the outer end of this bar's stack. A zero
          // value counts as negative here.
          pn.y = (!_axisOther.reversed ? !(val <= 0.0d) : val <= 0.0d) ? pn.y - _valNodeUnderSize : pn.y + _valNodeUnderSize;
          arrow.place(pn, _plus, _minus);
        }
        
        // The rect runs from the stack's outer end back toward the baseline by its own height. A
        // reversed axis swaps the direction, and a zero value counts as positive here.
        float _realPos = (!_axisOther.reversed ? !(val < 0.0d) : val < 0.0d)
                ? _otherPos - _valNodeUnderSize
                : _valNodeUnderSize + _otherPos - _valNodeCurrentSize;

        Rect2 _shapeRect = new Rect2(_thisPos, _realPos, _thisSize, _valNodeCurrentSize);
        
        //top border
        float x = _shapeRect.x;
        // These values are captured before clipping, and label visibility below tests the
        // unclipped top y.
        float y = _shapeRect.y;
        float width = _shapeRect.width;
        float height = _shapeRect.height;

        if(y < rectNode.y) {
          _shapeRect.height = height - (rectNode.y - y);
          _shapeRect.y = rectNode.y;
        }

        //bottom border
        float _bottom = _shapeRect.y + _shapeRect.height;
        int _rectBottom = rectNode.y + rectNode.height;
        // An overhang of up to 1 px past the bottom is kept.
        if(_bottom > _rectBottom + 1) {
          _shapeRect.height = _shapeRect.height - (_bottom - _rectBottom);
        }

        float _right = x + width;
        // Bars lying entirely left or right of the plot are dropped. Otherwise one side is
        // clipped, the left edge taking precedence.
        if(_right >= rectNode.x) {
          float _rectRight = rectNode.x + rectNode.width;
          if(x <= _rectRight) {
            if (x < rectNode.x) {
              _shapeRect.width = width - (rectNode.x - x);
              _shapeRect.x = rectNode.x;
            } else if (_right > _rectRight) {
              _shapeRect.width = width - (_right - _rectRight);
            }
            // skip bars clipped to a sliver
            if(_shapeRect.width + 1 >= (_thisSize - 1) / 3) {
              // Hidden bars skip drawing but still go through labelling and shape collection.
              // Threshold example: a 31 px bar needs 9 px left after clipping.
              if (!hiddenItem) {
                drawSegment(drawingContext, pt, _shapeRect, rectNode);
              }
              
              // True when the rect's middle lies above the baseline, or for a zero value on a
              // non-reversed axis.
              boolean _below = _shapeRect.height / 2 + _shapeRect.y < _otherPos || (val == 0 && !_axisOther.reversed);
              Object[] infor = new Object[]{_thisIndx, index, _shapeRect, _axisThis, _below};

              if(!pt.skipInfo) {
                pt.prepare();
                ReportCell cell = pt.reportCell;
                boolean _showInfo;
                // Unless settings show all or the position is 2, a label needs the unclipped top
                // above the plot bottom, or exactly on it when the bar is hidden.
                if(!cell.owner.settings.showAll && cell.getPosition() != 2) {
                  float _plotBottom = rectNode.y + rectNode.height;
                  _showInfo = y < _plotBottom || (y == _plotBottom && hiddenItem);
                } else {
                  _showInfo = true;
                }
                if (_showInfo) {
                  ListUtil.add(infor, _barNodeList);
                }
              }
              if(seriesNode.collectShapes) {
                ListUtil.add(_shapeRect, values);
                ListUtil.add(_below, values);
              }
            }
          }
        }

      }
      // connectPoints can replace the list through lists[0], and reading it back carries the path
      // across categories.
      ArrayList[] lists = new ArrayList[]{points};
      connectPoints(seriesNode, lists, values);
      points = lists[0];
    }
    return _barNodeList;
  }
  
  /**
   * Reads the len, type and w attributes of the current element.
   * @param headEnd selects the head setters when true, the tail setters otherwise
   */
  public static void readSizeAttributes(XmlReader reader, PackedSettings settings, boolean headEnd) {
    // Without attributes no setter runs, so settings keep their prior values. Unknown attribute
    // names are ignored.
    if(reader.openAttributes()) {
      while(reader.nextAttribute()) {
        if("len".equals(reader.attribute.name)) {
          if(headEnd) {
            settings.setHeadLength(ValueParser.parseLength(reader.attribute.value));
          } else {
            settings.setTailLength(ValueParser.parseLength(reader.attribute.value));
          }
        } else if("type".equals(reader.attribute.name)) {
          if(headEnd) {
            settings.setHeadType(ValueParser.parseType(reader.attribute.value));
          } else {
            settings.setTailType(ValueParser.parseType(reader.attribute.value));
          }
        } else if("w".equals(reader.attribute.name)) {
          if(headEnd) {
            settings.setHeadWidth(ValueParser.parseWidth(reader.attribute.value));
          } else {
            settings.setTailWidth(ValueParser.parseWidth(reader.attribute.value));
          }
        }
      }
      reader.closeAttributes();
    }
    // This runs in both cases, so the reader always moves past the element.
    reader.skipElement();
  }
  
}
