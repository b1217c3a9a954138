/*
 * Serializes the items of a revision log as a sequence of binary records to the inherited output,
 * choosing a writer for each item by its kind. Formula and text items get nested records for their
 * borders and styles, and each ends in a breakPine call with its own code. The two group kinds
 * write their formula and text children between a header and a closing breakPine. writeRecords
 * ends the whole sequence with breakPine 403; writeBounds and writeItem are separate static
 * helpers.
 */
package app.shape;

import app.util.DocUtils;

public final class RecordWriter extends BinaryPartWriter
{
   public Document context;
   public DocumentModel options;
   public RevisionLog records;

   public RecordWriter(Document context, DocumentModel options, RevisionLog records)
   {
      this.context = context;
      this.options = options;
      this.records = records;
   }

   /**
    * Packs the area into 16 bytes from offset as start row, end row, start column and end column,
    * four bytes each, so the array needs room up to offset + 16.
    */
   public static void writeBounds(int offset, CellArea bounds, byte[] array)
   {
      byte[] data = DocUtils.intToBytes(bounds.startRow);

      System.arraycopy(data, 0, array, offset, 4);

      data = DocUtils.intToBytes(bounds.endRow);

      System.arraycopy(data, 0, array, offset + 4, 4);

      data = DocUtils.intToBytes(bounds.startColumn);

      System.arraycopy(data, 0, array, offset + 8, 4);

      data = DocUtils.intToBytes(bounds.endColumn);

      System.arraycopy(data, 0, array, offset + 12, 4);
   }

   @Override
   public final int getRecordType()
   {
      return 91;
   }

   @Override
   public final void writeRecords()
   {
      // Kinds 4, 9 and any above 12 have no case and write nothing.
      for(PptPart ppt : (Iterable<PptPart>)(Iterable<?>)records.store)
      {
         switch(ppt.getKind())
         {
         case 0:
            new RecordHeaderWriter((ViewSpec)ppt).writeTo(out);

            break;
         case 1:
            new AutoFilterRecord((PatternRecord)ppt).writeTo(out);

            break;
         case 2:
            writeFormula((FormulaRecord)ppt);

            break;
         case 3:
            new PartRecord((CounterNode)ppt).writeTo(out);

            break;
         case 5:
            new DataRecord3((NamedEntry)ppt).writeTo(out);

            break;
         case 6:
            writeText((ListLevelEntry)ppt);

            break;
         case 7:
            new ColumnSpecWriter((IntegerColumnSpec)ppt).writeTo(out);

            break;
         // A group writes its header, then only the text (6) and formula (2) items among its
         // children, then closes with code 408; children of any other kind are passed over.
         case 8:
         {
            new HeaderRecord((GroupRecord)ppt).writeTo(out);

            RecordList2 children = ((GroupRecord)ppt).children;

            if(children != null && children.size() > 0)
               for(Object record : ((GroupRecord)ppt).children)
               {
                  switch(((PptPart)record).getKind())
                  {
                  case 6:
                     writeText((ListLevelEntry)record);

                     break;
                  case 2:
                     writeFormula((FormulaRecord)record);

                     break;
                  }
               }

            BinaryRecord.breakPine(408, out);

            break;
         }
         case 10:
            new ChartHeaderRecord((RevisionNote)ppt).writeTo(out);

            break;
         // Follows the same pattern as kind 8, but uses the anchor's cache and closes with code
         // 406.
         case 11:
         {
            new InitRecord((CellAnchor)ppt).writeTo(out);

            RecordList2 children = ((CellAnchor)ppt).cache;

            if(children != null && children.size() > 0)
               for(Object record : ((CellAnchor)ppt).cache)
               {
                  switch(((PptPart)record).getKind())
                  {
                  case 6:
                     writeText((ListLevelEntry)record);

                     break;
                  case 2:
                     writeFormula((FormulaRecord)record);

                     break;
                  }
               }

            BinaryRecord.breakPine(406, out);

            break;
         }
         case 12:
            new TextBoxWriter((TextBoxRecord)ppt).writeTo(out);

            break;
         }
      }

      BinaryRecord.breakPine(403, out);
   }

   /**
    * Writes the change record, then its optional start and end records, then up to two styles, and
    * closes with code 410, in that order in the stream.
    */
   public final void writeFormula(FormulaRecord ppt)
   {
      CellChangeRecord geometry = new CellChangeRecord(ppt, context.workbook);

      geometry.writeTo(out);

      BinaryRecord border = geometry.startRecord;

      if(border != null)
         border.writeTo(out);

      border = geometry.endRecord;

      if(border != null)
         border.writeTo(out);

      StyleEntry style = ppt.firstStyle;

      if(style != null)
         writeStyle(style);

      style = ppt.secondStyle;

      if(style != null)
         writeStyle(style);

      BinaryRecord.breakPine(410, out);
   }

   /**
    * A list level entry is followed by its parent style when one is present, and is closed with
    * code 420.
    */
   public final void writeText(ListLevelEntry ppt)
   {
      new ListLevelWriter(ppt).writeTo(out);

      StyleEntry style = ppt.parent;

      if(style != null)
         writeStyle(style);

      BinaryRecord.breakPine(420, out);
   }

   /**
    * Wraps the serialized style between an opening record 505 and a closing code 506.
    */
   public final void writeStyle(StyleEntry style)
   {
      BinaryRecord.writeBytes(505, 1, 4, out);

      RecordSerializer writer = new RecordSerializer();

      writer.writeRecords(style.colorRef, style.hidden, options.owner);
      writer.writeTo(out);
      BinaryRecord.breakPine(506, out);
   }

   /**
    * Writes one kept future record of a pivot cache (SXADDL, record type 2148) as it was read:
    * the type, the body's length, then the body (EventDispatcher's cache stream).
    */
   public static void writeItem(Sink sink, byte[] body)
   {
      sink.writeShortValue(2148);
      sink.writeShort((short)body.length);
      sink.writeAll(body);
   }
}
