package app.shape;

import java.util.ArrayList;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.core.Disposable;
import app.chart.math.KeywordCheck;
import app.chart.math.MiscHelpers;
import app.collections.Positions;
import app.export2.DoubleFormatter;
import app.anim.AnimUtil;
import app.math.AngleRounding;
import app.text.Strings;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;

public final class FormulaRenderer2 implements Disposable{
  public Object context, stringState, byteState;// state=FormulaState|BiffStringReader
  
  public FormulaRenderer2(Workbook3 w){
    context=w.book;
    stringState=new FormulaState(w);
    byteState=new BiffStringReader(w);
  }
  public final String render(int start,byte data[],int base,int col,boolean hasBaseRef){
    if(((Workbook2)context).isExtendedFormat())
      return((BiffStringReader)byteState).read(start, data, base, col, hasBaseRef);
    FormulaState state=(FormulaState)stringState;
    int p=2, x, formulaEnd;
    if(start==-1){
      state.end=(0xffff&DocUtils.readUnsignedShort(0,data))+2;
    }else{
      state.end=0;
      p=start;
    }
    formulaEnd=state.end;
    
    ArrayList<Integer> list = new ArrayList<>();
    state.buffer = new StringBuilder(256);
    while (p<data.length){
      int end=state.end;
      if(end!=0 && p>=formulaEnd)
        break;
      String s="#REF!";
      switch(data[p]){
      // binary operators
      case 3:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'+');
        list.remove(list.size()-1);
        ++p;break;
      case 4:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'-');
        list.remove(list.size()-1);
        ++p;break;
      case 5:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'*');
        list.remove(list.size()-1);
        ++p;break;
      case 6:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'/');
        list.remove(list.size()-1);
        ++p;break;
      case 7:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'^');
        list.remove(list.size()-1);
        ++p;break;
      case 8:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'&');
        list.remove(list.size()-1);
        ++p;break;
      case 9:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'<');
        list.remove(list.size()-1);
        ++p;break;
      case 10:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),"<=");
        list.remove(list.size()-1);
        ++p;break;
      case 11:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'=');
        list.remove(list.size()-1);
        ++p;break;
      case 12:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),">=");
        list.remove(list.size()-1);
        ++p;break;
      case 13:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'>');
        list.remove(list.size()-1);
        ++p;break;
      case 14:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),"<>");
        list.remove(list.size()-1);
        ++p;break;
      case 15:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),' ');
        list.remove(list.size()-1);
        ++p;break;
      case 16:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),',');
        list.remove(list.size()-1);
        ++p;break;
      case 17:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),':');
        list.remove(list.size()-1);
        ++p;break;
      // unary operators
      case 18:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'+');
        ++p;break;
      case 19:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'-');
        ++p;break;
      case 20:
        state.buffer.append('%');
        ++p;break;
      case 21:
        state.buffer.insert(((Integer)RecordUtil.fromEnd(list,1)).intValue(),'(');
        state.buffer.append(')');
        ++p;break;
      case 22:
        //omitted args in b/w commas in function use
        AnimUtil.openFunction(state.buffer,list);
        ++p;break;
      case 23:
        ++p;
        try{
          int len;
          String retVal ;
          if(data[p+1]==0){
            len = data[p] & 0xff;
            byte[] asUnicodeStr = new byte[len*2];
            for(int i=0;i<asUnicodeStr.length;i++){
              if(i%2==0){
                if(data[i/2+p+2]!=0){
                  asUnicodeStr[i] = data[i/2+p+2];
                }else{
                  asUnicodeStr[i] = ',';//assume '\u0000's are really ','s
                }
              }
            }
            retVal = CharsetCodec.unicode().decode( 0, asUnicodeStr.length, asUnicodeStr );
          }else{
            len = (data[p] & 0xff)*2;
            retVal = CharsetCodec.unicode().decode( p+2, len, data );
          }
          p = len + 2 + p;
          Positions.push(state.buffer.length(),list);
          state.buffer.append("\"");
          if (!StringUtil.isEmpty(retVal))
            state.buffer.append(StringUtil.replace( retVal, "\"", "\"\"" ));
          state.buffer.append("\"");
        }catch(Exception ex){
          throw new SheetStateException(5, "Invalid formula");
        }
        break;
      case 24:{
        int next=p;
        int sub=p+1;
        byte subType=data[sub];
        if(subType==6){
          // whole row
          p+=6;
          next=p;
          int row=DocUtils.readUnsignedShort(p-4,data)&0xffff;
          String rowText=Integer.toString(row+1);
          s=Strings.join(new StringBuilder(),rowText,":",rowText);
        }else if(subType==7){
          // whole column
          p+=6;
          next=p;
          String colText=CellRefs.columnName(data[p-2]&0xff);
          s=Strings.join(new StringBuilder(),colText,":",colText);
        }else if(subType==25){
          int[] endRef={end};
          s=TableRefFormatter.format(state.workbook,data,next,base,col,state.refStyle,state.indexNames,endRef);
          state.end=endRef[0];
          next+=14;
        }else if(subType==29){
          p+=2;
          int tableId=DocUtils.readInt(data,p);
          next+=6;
          Object tables=state.workbook.tables;
          if(tables!=null){
            if(tables instanceof TableRegistry)
              s=((TableRegistry)tables).nameOf(tableId,state.refStyle);
            else if(tables instanceof TableList)
              s=((TableList)tables).nameOf(tableId);
          }
        }else{
          next=sub;
        }
        p=next;
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append(s);
        break;
      }
      case 25:
        p++;
        byte nextByte = data[p];
        switch(nextByte){
          case 4:
            p = p + 3;
            p += ((DocUtils.readUnsignedShort(p,data))&0xffff);
            break;
          case 16:
            x=(Integer)androidx.activity.l_2.fromEnd(list,-1);
            state.buffer.insert(x, "SUM(");
            state.buffer.append(")");
            p += 3;
            break;
          default:
            p += 3;
            break;
        }
        break;
      case 28:
        // error constant
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        state.buffer.append(ErrorValue.toDisplayText(data[x]));
        p=x+1;break;
      case 29:
        // boolean constant
        ++p;
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append((data[p]==0?"FALSE":"TRUE"));
        ++p;break;
      case 30:
        // integer constant
        x=DocUtils.readUnsignedShort(p+1,data);
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append(Integer.toString(x&0xffff));
        p+=3;break;
      case 31:{
        // number constant
        double d=DocUtils.bytesToDouble(p+1,data);
        AnimUtil.openFunction(state.buffer,list);
        if(!(Math.abs(d)>=1E21) && !(Math.abs(d)<=1e-21))
          state.buffer.append(NumberFormatUtil.toPlainString(d));
        else state.buffer.append(DoubleFormatter.format(d));
        p+=9;break;
      }
      case 32: case 64: case 96:{
        // array constant
        if(end==0)
          state.end = p+1;
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append('{');
        int pos = state.end;
        int ncols = (data[pos] & 0xff);
        ncols++;
        state.end = pos + 1;
        int nrows = (DocUtils.readUnsignedShort(state.end,data)&0xffff);
        nrows++;
        state.end += 2;
        for(int x1=0;x1<nrows;x1++){
          for(int y=0;y<ncols;y++){
            int z=state.end;
            switch (data[z]){
              case 0:
                state.end = z + 9;
                if(y!=ncols-1)
                  state.buffer.append(',');
                break;
              
              case 2:               
                state.end = z + 1;
                int strLen = (DocUtils.readUnsignedShort(state.end,data)&0xffff);
                state.buffer.append("\"");
                if ( strLen != 0 ){
                    String str;
                    if(data[state.end+2]==0){
                        str = CharsetCodec.latin1().decode(state.end+3 , strLen, data);
                        state.end = state.end + ( 3 + strLen );
                    }else{
                        str = CharsetCodec.unicode().decode(state.end+3 , strLen*2, data);
                        state.end = state.end + ( 3 + (strLen*2) );
                    }
                    if (!StringUtil.isEmpty( str ))
                        str = StringUtil.replace( str, "\"", "\"\"" );
                    state.buffer.append( str );
                }else{
                    state.end += 3;
                }
                state.buffer.append("\"");
                if(y!=ncols-1){
                    state.buffer.append(',');
                }
                break;
              
              case 1:
                state.end = z + 1;
                double d1 = DocUtils.bytesToDouble( state.end, data );
                state.buffer.append( DoubleFormatter.format(d1) );
                state.end += 8;
                if(y!=ncols-1)
                    state.buffer.append(',');
                break;
              case 4:
                state.buffer.append((data[z+1]==1? "TRUE":"FALSE"));
                if(y!=ncols-1)
                    state.buffer.append(',');
                state.end =  z+9;
                break;
              case 16:
                state.buffer.append(ErrorValue.toDisplayText(data[z+1]));
                if(y!=ncols-1)
                    state.buffer.append(',');
                state.end = z+9;
                break; 
              default: break;
            }
          }
          if(x1!=(nrows-1))
            state.buffer.append(';');
        }
        state.buffer.append('}');
        p+=8;
        break;
      }
      case 33: case 65: case 97:
        // function with fixed argument count
        p++;
        state.appendFunction(p, list, data);
        p+=2;break;
      case 34: case 66: case 98:
        // function with variable argument count
        x=p+1;
        state.appendFunctionVar(x, list, data);
        p=x+3;break;
      case 35: case 67: case 99:{
        // defined name
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        int nameIndex=(DocUtils.readUnsignedShort(x,data)&0xffff)-1;
        DefinedName fm=state.workbook.names.getEntryAt(nameIndex);
        String name=fm.record.name;
        if(FormulaState.functionTable.lookup(name)!=0){
          if(fm.record.name.startsWith("_xlfn."))
            name=name.substring(6);
          state.buffer.append(name);
        }else state.buffer.append(name);
        p=4+x;break;
      }
      case 36: case 68: case 100:
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        state.buffer.append(FormulaState.refToStringNoBase(x,data));
        p=x+4;
        break;
      case 37: case 69: case 101:
        p=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        state.buffer.append(FormulaState.areaToString(p,base,col,hasBaseRef,data));
        p+=8;
        break;
      case 38: case 39: case 40:
      case 70: case 71: case 72:
      case 102: case 103: case 104:
        p+=7;break;
      case 41: case 73: case 105:
        p+=3;break;
      case 42: case 74: case 106:
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append("#REF!");
        p+=5;break;
      case 43: case 75: case 107:
        AnimUtil.openFunction(state.buffer,list);
        state.buffer.append("#REF!");
        p+=9;break;
      case 44: case 76: case 108:
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        state.buffer.append(FormulaState.refToString(x,base,col,data));
        p=x+4;
        break;
      case 45: case 77: case 109:
        p=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        state.buffer.append(FormulaState.areaToString(p,base,col,true,data));
        p+=8;
        break;
      case 57: case 89: case 121:{
        // external name
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        int refIndex=DocUtils.readUnsignedShort(x,data)&0xffff;
        int sheetIndex=state.workbook.refTable.externSheetIndex(refIndex);
        final RecordList2 es=state.workbook.externalSheets;
        NameTable es2;
        if(es==null||sheetIndex>=es.size()||(es2=state.workbook.externalSheets.get(sheetIndex)).isHidden())
          es2=null;
        //es2=extern sheet
        x+=2;
        int nameIdx=DocUtils.readUnsignedShort(x,data)&0xffff;
        if(es2==null){
          nameIdx--;
          DefinedName fm=state.workbook.names.getEntryAt(nameIdx);
          int count=fm.record.count;
          if(count==0){
            state.buffer.append(fm.record.name);
          }else{
            count--;
            String sheetName=state.workbook.getSheet(count).name;
            if(sheetName.indexOf(" ")!=-1||
                sheetName.indexOf("-")!=-1||
                sheetName.indexOf("&")!=-1||
                NumberFormatUtil.isValidNumber(sheetName)||
                KeywordCheck.isKeyword(sheetName))
              sheetName=androidx.activity.m_2.e("'",sheetName,"'");
            state.buffer.append(MiscHelpers.concat(sheetName,"!").append(fm.record.name).toString());
          }
          p=4+x;
          break;
        }
        if(!es2.isLocal()){
          //extern found
          int kind=es2.kind;
          if(kind==0){
            String exs=null;
            if(es2.labels!=null){
              int xt=state.workbook.refTable.findIndex(refIndex, state.workbook.activeSheetId);
              if(xt>=0&&xt<es2.labels.length)
                exs=es2.labels[xt];
            }
            if(state.refStyle==1){
              final boolean isExternSheetRef=exs!=null&&CoordinateChecker.isCoordinate(exs);
              if(isExternSheetRef)
                state.buffer.append('\'');
              state.buffer.append('[');
              state.buffer.append(TextUtil.asText(state.indexNames.get(Integer.valueOf(sheetIndex))));
              state.buffer.append(']');
              if(exs!=null)//sheet defined name
                state.buffer.append(exs);
              if(isExternSheetRef)
                state.buffer.append('\'');
            }else{
              state.buffer.append('\'');
              if(exs!=null)//sheet defined name
                state.buffer.append('[');
              state.buffer.append(es2.displayName());
              if(exs!=null){//sheet defined name
                state.buffer.append(']');
                state.buffer.append(exs);
              }
              state.buffer.append('\'');
            }
            state.buffer.append("!");
          }else if(kind==3){
            if(state.refStyle==1){
              state.buffer.append('[');
              state.buffer.append(TextUtil.asText(state.indexNames.get(Integer.valueOf(sheetIndex))));
              state.buffer.append(']');
            }else{
              String[] parts=es2.linkParts();
              state.buffer.append(parts[0]);
              state.buffer.append("|");
              state.buffer.append(parts[1]);
            }
            state.buffer.append("!");
            nameIdx--;
            final ExternalNameEncoder es1=(ExternalNameEncoder)es2.refs.get(nameIdx);
            state.buffer.append('\'');
            state.buffer.append(es1.buffer.name.toUpperCase());
            state.buffer.append('\'');
            p=4+x;
            break;
          }else{
            return null;
          }
        }
        nameIdx--;
        final ExternalNameEncoder es1=(ExternalNameEncoder)es2.refs.get(nameIdx);
        state.buffer.append(es1.buffer.name.toUpperCase());
        p=4+x;
        break;
      }
      case 58: case 90: case 122:{
        // 3d reference
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        final String s1=ReferenceParser.formatSheet(DocUtils.readUnsignedShort(x,data)&0xffff, state.workbook, state.refStyle,state.indexNames);
        state.buffer.append(s1).append('!');
        if(state.refStyle!=1||"".equals(s1)||s1.charAt(0)!='#'){
          x+=2;
          state.buffer.append(hasBaseRef?FormulaState.refToString(x,base,col,data):FormulaState.refToStringNoBase(x,data));
          p=x+4;
        }else p=x+6;
        break;
      }
      case 59: case 91: case 123:{
        // 3d area
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        final String s1=ReferenceParser.formatSheet(DocUtils.readUnsignedShort(x,data)&0xffff, state.workbook, state.refStyle,state.indexNames);
        state.buffer.append(s1).append('!');
        if(state.refStyle!=1||"".equals(s1)||s1.charAt(0)!='#'){
          x+=2;
          state.buffer.append(FormulaState.areaToString(x,base,col,hasBaseRef,data));
          p=x+8;
        }else p=x+10;
        break;
      }
      case 60: case 92: case 124:{
        // 3d reference error
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        final String s1=ReferenceParser.formatSheet(DocUtils.readUnsignedShort(x,data)&0xffff, state.workbook, state.refStyle,state.indexNames);
        state.buffer.append(s1);
        if(s1.isEmpty()||s1.charAt(0)!='#')
          state.buffer.append("!#REF!");
        else state.buffer.append('!');
        p=x+6;
        break;
      }
      case 61: case 93: case 125:{
        // 3d area error
        x=AngleRounding.markAndSkip(state.buffer, list, p, 1);
        final String s1=ReferenceParser.formatSheet(DocUtils.readUnsignedShort(x,data)&0xffff, state.workbook, state.refStyle,state.indexNames);
        state.buffer.append(s1);
        if(s1.isEmpty()||s1.charAt(0)!='#')
          state.buffer.append("!#REF!");
        else state.buffer.append('!');
        p=x+10;
        break;
      }
      default:
        return null;
      }
    }
    state.buffer.insert(0,'=');
    return TextUtil.asText(state.buffer);
  }
  public final void reset(){
    if(((Workbook2)context).isExtendedFormat()){
      BiffStringReader state=(BiffStringReader)byteState;
      state.pos = 0;
      state.buffer = null;
    }else{
      FormulaState state=(FormulaState)stringState;
      state.refStyle=0;
      state.indexNames=null;
    }
  }
}
