/*
 * Draws a rectangular callout whose tail ends at an adjustable tip, and places its text inside the
 * box. createPath and draw both read adjust ids 327 and 328 from the element's shapePath.source
 * list as tip offsets in a 21600-unit frame and scale them to the current size. From those offsets
 * and the half width and half height they derive the same angle theta, and compare it with sector
 * edges built from phi. createPath turns the chosen sector into a seven-point outline, and draw
 * turns the same sector into the text rectangle. A change to the sector edges or box offsets in
 * one method therefore has to be made in the other to keep the text over the box.
 */
package app.shape;

import androidx.activity.n_2;
import androidx.appcompat.widget.a_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.math.MathStringHelpers;
import app.paint.Path2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds no state of its own. Every call re-reads the adjust list from the element, so a change to
 * that list takes effect on the next createPath or draw.
 */
public final class TextRectShape extends DrawingObjectShape {
   public TextRectShape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
      super(context, x, y, element);
   }

   /**
    * Builds the outline in _rect's coordinates. It returns a plain rectangle when the tip lies
    * inside the box; otherwise it joins seven points in order (tip, tail base, four box corners,
    * tail base) and closes the path.
    */
   @Override
   public final Path2 createPath(Rect2 _rect) {
      Path2 path = new Path2();
      FloatPoint[] pathPoints = new FloatPoint[7];
      // Defaults used when an id is missing. With no list at all, the fallback ratios in the else
      // branch equal these over 21600: 1111 / 21600 ≈ 0.051435 and 26041 / 21600 ≈ 1.205602.
      float balAdj1 = 1111.0F;
      float balAdj2 = 26041.0F;
      ArrayList values = (ArrayList)this.element.shapePath.source;
      float balanceWidth;
      float balanceHeight;
      if (values.size() > 0) {
         Iterator it = values.iterator();

         // Each matching entry overwrites the value, so with duplicate ids the last one in the
         // list wins; all other ids are ignored.
         while(it.hasNext()) {
            AdjustValue adj = (AdjustValue)it.next();
            if (adj.id == 327) {
               balAdj1 = n_2.f(adj.value);
            }

            if (adj.id == 328) {
               balAdj2 = n_2.f(adj.value);
            }
         }

         // Dividing by 21600 scales the offsets to the rect, and abs keeps the sizes non-negative
         // while the sign stays in balAdj1 and balAdj2 for picking the sector. Example: balAdj1 =
         // 10800 on a 200-wide rect gives balanceWidth 100.
         balanceWidth = Math.abs(balAdj1 / 21600.0F * _rect.width);
         balanceHeight = Math.abs(balAdj2 / 21600.0F * _rect.height);
         // Tip inside the box on both axes: no tail, just the rectangle. This early exit is only
         // reachable when the list is non-empty.
         if (balAdj1 > 0.0F && balAdj2 > 0.0F && balanceWidth <= _rect.width && balanceHeight <= _rect.height) {
            path.addRect(_rect);
            return path;
         }
      } else {
         // No adjust list: balAdj1 and balAdj2 keep their positive defaults, so the angle logic
         // below always takes the both-positive branch.
         balanceWidth = Math.abs(0.051435184F) * _rect.width;
         balanceHeight = Math.abs(1.2056018F) * _rect.height;
      }

      // The sector edges below sit at 90 - phi, 90 + phi, 180 + (90 - phi) and 270 + phi. draw
      // computes the same kind of angle with Math.atan times 180 / PI, so these values are
      // degrees; a square rect gives a ratio of 1 and phi of 45.
      float phi = (float)MathStringHelpers.atanScale((double)(_rect.width / _rect.height), 180.0, Math.PI);
      float theta;
      // Branches on the signs of the two adjust values. Any case with a zero, or with balAdj1 at
      // or above zero and balAdj2 below zero, reaches the last else.
      if (balAdj1 > 0.0F && balAdj2 > 0.0F) {
         // Worked case with no list on a 100 by 100 rect: balanceWidth ≈ 5.14 and balanceHeight ≈
         // 120.56, so this branch gives atan(44.86 / 70.56) ≈ 32.4 plus 90, theta ≈ 122.4. With
         // phi at 45, that falls in the 90 to 135 sector below.
         if (balanceWidth < _rect.width / 2.0F && balanceHeight > _rect.height) {
            theta = (float)MathStringHelpers.atanScale((double)((_rect.width / 2.0F - balanceWidth) / (balanceHeight - _rect.height / 2.0F)), 180.0, Math.PI) + 90.0F;
         } else if (balanceWidth > _rect.width) {
            if (balanceHeight < _rect.height / 2.0F) {
               theta = 360.0F - (float)MathStringHelpers.atanScale((double)((_rect.height / 2.0F - balanceHeight) / (balanceWidth - _rect.width / 2.0F)), 180.0, Math.PI);
            } else {
               theta = (float)MathStringHelpers.atanScale((double)(balanceHeight / balanceWidth), 180.0, Math.PI);
            }
         } else {
            theta = (float)MathStringHelpers.atanScale((double)(balanceHeight / balanceWidth), 180.0, Math.PI);
         }
      } else if (balAdj1 < 0.0F && balAdj2 > 0.0F) {
         if (balanceHeight > _rect.height / 2.0F) {
            theta = (float)MathStringHelpers.atanScale((double)((_rect.width / 2.0F + balanceWidth) / (balanceHeight - _rect.height / 2.0F)), 180.0, Math.PI) + 90.0F;
         } else {
            theta = (float)MathStringHelpers.atanScale((double)((_rect.height / 2.0F - balanceHeight) / (_rect.width / 2.0F + balanceWidth)), 180.0, Math.PI) + 180.0F;
         }
      } else if (balAdj1 < 0.0F && balAdj2 < 0.0F) {
         // Both offsets negative: the added half sizes measure from the tip up and to the left to
         // the middle, and theta starts at 180.
         theta = (float)MathStringHelpers.atanScale((double)((_rect.height / 2.0F + balanceHeight) / (_rect.width / 2.0F + balanceWidth)), 180.0, Math.PI) + 180.0F;
      } else {
         // Remaining cases: a horizontal offset past the middle measures from the right half and
         // is subtracted from 360; otherwise the angle is added to 180.
         if (balanceWidth > _rect.width / 2.0F) {
            theta = 360.0F - (float)MathStringHelpers.atanScale((double)((_rect.height / 2.0F + balanceHeight) / (balanceWidth - _rect.width / 2.0F)), 180.0, Math.PI);
         } else {
            theta = (float)MathStringHelpers.atanScale((double)((_rect.height / 2.0F + balanceHeight) / (_rect.width / 2.0F - balanceWidth)), 180.0, Math.PI) + 180.0F;
         }
      }

      // The negated tests send only a theta in [0, 90 - phi) to the final else, which puts the
      // tail on the right edge; every other theta walks the sector chain.
      if (!(theta >= 0.0F) || !(theta < 90.0F - phi)) {
         // In every sector, point 0 is the tip and points 1 and 6 are the tail base on one box
         // edge at fixed fractions of that edge (0.17 and 0.42, or 0.58 and 0.83). Points 2 to 5
         // are the box corners in drawing order.
         if (theta >= 90.0F - phi && theta < 90.0F) {
            pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
            pathPoints[1] = new FloatPoint(_rect.x + 0.58F * _rect.width, _rect.y + _rect.height);
            pathPoints[2] = new FloatPoint(_rect.x, _rect.y + _rect.height);
            pathPoints[3] = new FloatPoint(_rect.x, _rect.y);
            pathPoints[4] = new FloatPoint(_rect.x + _rect.width, _rect.y);
            pathPoints[5] = new FloatPoint(_rect.x + _rect.width, _rect.y + _rect.height);
            pathPoints[6] = new FloatPoint(_rect.x + 0.83F * _rect.width, _rect.y + _rect.height);
         } else if (theta >= 90.0F && theta <= 90.0F + phi) {
            // A negative horizontal offset moves the box right by balanceWidth, so the tip stays
            // at _rect.x and the box spans from x + balanceWidth to x + balanceWidth + width.
            if (balAdj1 < 0.0F) {
               pathPoints[0] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[1] = new FloatPoint(a_2.a(_rect.width, 0.17F, balanceWidth, _rect.x), _rect.y + _rect.height);
               pathPoints[2] = new FloatPoint(_rect.x + balanceWidth, _rect.y + _rect.height);
               pathPoints[3] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[4] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y);
               pathPoints[5] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + _rect.height);
               pathPoints[6] = new FloatPoint(a_2.a(_rect.width, 0.42F, balanceWidth, _rect.x), _rect.y + _rect.height);
            } else {
               // In the worked 100 by 100 case, this branch puts the tip at (x + 5.14, y + 120.56)
               // and the tail base at 17 and 42 along the bottom edge.
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
               pathPoints[1] = new FloatPoint(_rect.x + 0.17F * _rect.width, _rect.y + _rect.height);
               pathPoints[2] = new FloatPoint(_rect.x, _rect.y + _rect.height);
               pathPoints[3] = new FloatPoint(_rect.x, _rect.y);
               pathPoints[4] = new FloatPoint(_rect.x + _rect.width, _rect.y);
               pathPoints[5] = new FloatPoint(_rect.x + _rect.width, _rect.y + _rect.height);
               pathPoints[6] = new FloatPoint(_rect.x + 0.42F * _rect.width, _rect.y + _rect.height);
            }
         } else if (theta >= 90.0F + phi && theta < 180.0F) {
            // Tail on the left side: the box is shifted right by balanceWidth, with the tail base
            // on its left edge at 0.58 and 0.83 of the height.
            pathPoints[0] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
            pathPoints[1] = new FloatPoint(_rect.x + balanceWidth, _rect.y + 0.58F * _rect.height);
            pathPoints[2] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
            pathPoints[3] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y);
            pathPoints[4] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + _rect.height);
            pathPoints[5] = new FloatPoint(_rect.x + balanceWidth, _rect.y + _rect.height);
            pathPoints[6] = new FloatPoint(_rect.x + balanceWidth, _rect.y + 0.83F * _rect.height);
         } else if (theta >= 180.0F && theta <= 180.0F + (90.0F - phi)) {
            // A negative vertical offset also moves the box down by balanceHeight, so the tip sits
            // at the top-left corner of _rect.
            if (balAdj2 < 0.0F) {
               pathPoints[0] = new FloatPoint(_rect.x, _rect.y);
               pathPoints[1] = new FloatPoint(_rect.x + balanceWidth, a_2.a(_rect.height, 0.17F, balanceHeight, _rect.y));
               pathPoints[2] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
               pathPoints[3] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + balanceHeight);
               pathPoints[4] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + _rect.height + balanceHeight);
               pathPoints[5] = new FloatPoint(_rect.x + balanceWidth, _rect.y + (balanceHeight + _rect.height));
               pathPoints[6] = new FloatPoint(_rect.x + balanceWidth, a_2.a(_rect.height, 0.42F, balanceHeight, _rect.y));
            } else {
               pathPoints[0] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[1] = new FloatPoint(_rect.x + balanceWidth, _rect.y + 0.17F * _rect.height);
               pathPoints[2] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[3] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y);
               pathPoints[4] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + _rect.height);
               pathPoints[5] = new FloatPoint(_rect.x + balanceWidth, _rect.y + _rect.height);
               pathPoints[6] = new FloatPoint(_rect.x + balanceWidth, _rect.y + 0.42F * _rect.height);
            }
         } else if (theta >= 180.0F + (90.0F - phi) && theta < 270.0F) {
            // Tail on the top edge: the box drops by balanceHeight. With a negative horizontal
            // offset it also moves right, and the tip lands at _rect's corner.
            if (balAdj1 < 0.0F) {
               pathPoints[0] = new FloatPoint(_rect.x, _rect.y);
               pathPoints[1] = new FloatPoint(a_2.a(_rect.width, 0.42F, balanceWidth, _rect.x), _rect.y + balanceHeight);
               pathPoints[2] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + balanceHeight);
               pathPoints[3] = new FloatPoint(_rect.x + (balanceWidth + _rect.width), _rect.y + (_rect.height + balanceHeight));
               pathPoints[4] = new FloatPoint(_rect.x + balanceWidth, _rect.y + _rect.height + balanceHeight);
               pathPoints[5] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
               pathPoints[6] = new FloatPoint(a_2.a(_rect.width, 0.17F, balanceWidth, _rect.x), _rect.y + balanceHeight);
            } else {
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[1] = new FloatPoint(_rect.x + 0.42F * _rect.width, _rect.y + balanceHeight);
               pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + balanceHeight);
               pathPoints[3] = new FloatPoint(_rect.x + _rect.width, _rect.y + (balanceHeight + _rect.height));
               pathPoints[4] = new FloatPoint(_rect.x, _rect.y + balanceHeight + _rect.height);
               pathPoints[5] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[6] = new FloatPoint(_rect.x + 0.17F * _rect.width, _rect.y + balanceHeight);
            }
         } else if (theta >= 270.0F && theta <= 270.0F + phi) {
            // Tail base on the top edge at 0.83 and 0.58 of the width, with the box moved down by
            // balanceHeight so the tip stays at _rect.y.
            if (balanceWidth > _rect.width) {
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[1] = new FloatPoint(_rect.x + 0.83F * _rect.width, _rect.y + balanceHeight);
               pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + balanceHeight);
               pathPoints[3] = new FloatPoint(_rect.x + _rect.width, _rect.y + (balanceHeight + _rect.height));
               pathPoints[4] = new FloatPoint(_rect.x, _rect.y + balanceHeight + _rect.height);
               pathPoints[5] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[6] = new FloatPoint(_rect.x + 0.58F * _rect.width, _rect.y + balanceHeight);
            } else {
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[1] = new FloatPoint(_rect.x + 0.83F * _rect.width, _rect.y + balanceHeight);
               pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + balanceHeight);
               pathPoints[3] = new FloatPoint(_rect.x + _rect.width, _rect.y + (balanceHeight + _rect.height));
               pathPoints[4] = new FloatPoint(_rect.x, _rect.y + balanceHeight + _rect.height);
               pathPoints[5] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[6] = new FloatPoint(_rect.x + 0.58F * _rect.width, _rect.y + balanceHeight);
            }
         } else if (theta >= 270.0F + phi && theta <= 360.0F) {
            // Tail on the right edge. A negative vertical offset pushes the box down by
            // balanceHeight while the tip stays at _rect.y.
            if (balAdj2 < 0.0F) {
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y);
               pathPoints[1] = new FloatPoint(_rect.x + _rect.width, a_2.a(_rect.height, 0.42F, balanceHeight, _rect.y));
               pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + (_rect.height + balanceHeight));
               pathPoints[3] = new FloatPoint(_rect.x, _rect.y + (_rect.height + balanceHeight));
               pathPoints[4] = new FloatPoint(_rect.x, _rect.y + balanceHeight);
               pathPoints[5] = new FloatPoint(_rect.x + _rect.width, _rect.y + balanceHeight);
               pathPoints[6] = new FloatPoint(_rect.x + _rect.width, a_2.a(_rect.height, 0.17F, balanceHeight, _rect.y));
            } else {
               pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
               pathPoints[1] = new FloatPoint(_rect.x + _rect.width, _rect.y + 0.42F * _rect.height);
               pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + _rect.height);
               pathPoints[3] = new FloatPoint(_rect.x, _rect.y + _rect.height);
               pathPoints[4] = new FloatPoint(_rect.x, _rect.y);
               pathPoints[5] = new FloatPoint(_rect.x + _rect.width, _rect.y);
               pathPoints[6] = new FloatPoint(_rect.x + _rect.width, _rect.y + 0.17F * _rect.height);
            }
         }
      } else {
         // Tail on the right edge at 0.83 and 0.58 of the height, with the box at _rect itself.
         pathPoints[0] = new FloatPoint(_rect.x + balanceWidth, _rect.y + balanceHeight);
         pathPoints[1] = new FloatPoint(_rect.x + _rect.width, _rect.y + 0.83F * _rect.height);
         pathPoints[2] = new FloatPoint(_rect.x + _rect.width, _rect.y + _rect.height);
         pathPoints[3] = new FloatPoint(_rect.x, _rect.y + _rect.height);
         pathPoints[4] = new FloatPoint(_rect.x, _rect.y);
         pathPoints[5] = new FloatPoint(_rect.x + _rect.width, _rect.y);
         pathPoints[6] = new FloatPoint(_rect.x + _rect.width, _rect.y + 0.58F * _rect.height);
      }

      // Every branch above must set all seven points, since each one is used here; the last
      // segment from 6 back to 0 plus close makes one closed outline.
      path.addLine(pathPoints[0], pathPoints[1]);
      path.addLine(pathPoints[1], pathPoints[2]);
      path.addLine(pathPoints[2], pathPoints[3]);
      path.addLine(pathPoints[3], pathPoints[4]);
      path.addLine(pathPoints[4], pathPoints[5]);
      path.addLine(pathPoints[5], pathPoints[6]);
      path.addLine(pathPoints[6], pathPoints[0]);
      path.close();
      return path;
   }

   /**
    * Draws only the element's text, placed over the box that the matching createPath sector draws,
    * using the element's own x, y, width and height.
    */
   @Override
   public final void draw() {
      this.context.getClass();
      float balAdj1 = 1111.0F;
      float balAdj2 = 26041.0F;
      ArrayList values = (ArrayList)this.element.shapePath.source;
      float balHeight;
      float balWidth;
      // Unlike createPath, there is no early exit when the tip is inside the box, so such tips
      // also go through the sector logic.
      if (values.size() > 0) {
         Iterator it = values.iterator();

         while(it.hasNext()) {
            AdjustValue adj = (AdjustValue)it.next();
            if (adj.id == 327) {
               balAdj1 = n_2.f(adj.value);
            }

            if (adj.id == 328) {
               balAdj2 = n_2.f(adj.value);
            }
         }

         balWidth = Math.abs(balAdj1 / 21600.0F * this.element.width);
         balHeight = Math.abs(balAdj2 / 21600.0F * this.element.height);
      } else {
         balWidth = Math.abs(0.051435184F) * this.element.width;
         balHeight = Math.abs(1.2056018F) * this.element.height;
      }

      // Mirrors the theta computation in createPath term for term, here on the element's width and
      // height.
      float phi = (float)MathStringHelpers.atanScale((double)(this.element.width / this.element.height), 180.0, Math.PI);
      float theta;
      if (balAdj1 > 0.0F && balAdj2 > 0.0F) {
         if (balWidth < this.element.width / 2.0F && balHeight > this.element.height) {
            theta = 90.0F + (float)(Math.atan((double)((this.element.width / 2.0F - balWidth) / (balHeight - this.element.height / 2.0F))) * 180.0 / Math.PI);
         } else if (balWidth > this.element.width) {
            if (balHeight < this.element.height / 2.0F) {
               theta = 360.0F - (float)MathStringHelpers.atanScale((double)((this.element.height / 2.0F - balHeight) / (balWidth - this.element.width / 2.0F)), 180.0, Math.PI);
            } else {
               theta = (float)MathStringHelpers.atanScale((double)(balHeight / balWidth), 180.0, Math.PI);
            }
         } else {
            theta = (float)MathStringHelpers.atanScale((double)(balHeight / balWidth), 180.0, Math.PI);
         }
      } else if (balAdj1 < 0.0F && balAdj2 > 0.0F) {
         if (balHeight > this.element.height / 2.0F) {
            theta = 90.0F + (float)(Math.atan((double)((this.element.width / 2.0F + balWidth) / (balHeight - this.element.height / 2.0F))) * 180.0 / Math.PI);
         } else {
            theta = 180.0F + (float)MathStringHelpers.atanScale((double)((this.element.height / 2.0F - balHeight) / (this.element.width / 2.0F + balWidth)), 180.0, Math.PI);
         }
      } else if (balAdj1 < 0.0F && balAdj2 < 0.0F) {
         theta = 180.0F + (float)MathStringHelpers.atanScale((double)((this.element.height / 2.0F + balHeight) / (this.element.width / 2.0F + balWidth)), 180.0, Math.PI);
      } else {
         if (balWidth > this.element.width / 2.0F) {
            theta = 360.0F - (float)MathStringHelpers.atanScale((double)((this.element.height / 2.0F + balHeight) / (balWidth - this.element.width / 2.0F)), 180.0, Math.PI);
         } else {
            theta = 180.0F + (float)MathStringHelpers.atanScale((double)((this.element.height / 2.0F + balHeight) / (this.element.width / 2.0F - balWidth)), 180.0, Math.PI);
         }
      }

      // If theta falls in no sector, r1 stays an empty Rect2.
      Rect2 r1 = new Rect2();
      // Each sector offsets r1 the same way createPath offsets the box in that sector: by balWidth
      // and or balHeight where the box was moved, and by neither otherwise. Every assigned r1
      // takes its size from getBounds.
      if (theta >= 0.0F && theta <= 90.0F - phi) {
         r1 = this.element.getBounds();
      } else if (theta > 90.0F - phi && theta < 90.0F) {
         r1 = this.element.getBounds();
      } else if (theta >= 90.0F && theta <= 90.0F + phi) {
         if (balAdj1 < 0.0F) {
            r1 = new Rect2(this.element.x + balWidth, this.element.y, this.element.getBounds().width, this.element.getBounds().height);
         } else {
            r1 = this.element.getBounds();
         }
      } else if (theta >= 90.0F + phi && theta < 180.0F) {
         r1 = new Rect2(this.element.x + balWidth, this.element.y, this.element.getBounds().width, this.element.getBounds().height);
      } else if (theta >= 180.0F && theta <= 180.0F + (90.0F - phi)) {
         if (balAdj2 < 0.0F) {
            r1 = new Rect2(this.element.x + balWidth, this.element.y + balHeight, this.element.getBounds().width, this.element.getBounds().height);
         } else {
            r1 = new Rect2(this.element.x + balWidth, this.element.y, this.element.getBounds().width, this.element.getBounds().height);
         }
      } else if (theta >= 180.0F + (90.0F - phi) && theta < 270.0F) {
         if (balAdj1 < 0.0F) {
            r1 = new Rect2(this.element.x + balWidth, this.element.y + balHeight, this.element.getBounds().width, this.element.getBounds().height);
         } else {
            r1 = new Rect2(this.element.x, this.element.y + balHeight, this.element.getBounds().width, this.element.getBounds().height);
         }
      } else if (theta >= 270.0F && theta <= 270.0F + phi) {
         r1 = new Rect2(this.element.x, this.element.y + balHeight, this.element.getBounds().width, this.element.getBounds().height);
      } else if (theta >= 270.0F + phi && theta <= 360.0F) {
         if (balAdj2 < 0.0F) {
            r1 = new Rect2(this.element.x, this.element.y + balHeight, this.element.getBounds().width, this.element.getBounds().height);
         } else {
            r1 = this.element.getBounds();
         }
      }

      // With an inactive border, r1 moves up and left by half the border scale; a scale of 2
      // shifts it by 1 on each axis.
      if (!this.element.border.isActive()) {
         r1.offset(-(this.element.border.scale / 2.0F), -(this.element.border.scale / 2.0F));
      }

      float fontSize = this.element.fillPaint.getSize();
      Font defaultFont = GeometryUtils.DEFAULT_FONT;
      // Example: a paint size of 16 gives 4 units of padding.
      float padding = fontSize / 4.0F;
      int align = this.element.horizontalAlign;
      // pad the text on the aligned side when no inset is set there
      if (align != 7 && align != 9) {
         // Alignments 0 and 8 trim the right side by narrowing r1. The int cast means an inset
         // that truncates to 0, such as 0.6, counts as none.
         if ((align == 0 || align == 8) && (int)this.element.insets.right == 0) {
            r1.width -= padding;
         }
      } else if ((int)this.element.insets.left == 0) {
         r1.x += padding;
      }

      // Only a text that is exactly one newline is skipped, so GeometryUtils.drawText is not
      // called for it.
      if (!this.element.text.equals("\n")) {
         GeometryUtils.drawText(
               this.context,
               this.element,
               r1,
               this.element.text,
               this.element.lineSpacing,
               this.element.fillPaint,
               this.element.color,
               this.element.horizontalAlign,
               this.element.verticalAlign
         );
      }
   }
}
