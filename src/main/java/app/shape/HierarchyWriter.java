/*
 * Turns nested map and list values into a spreadsheet table in three passes that must run in
 * order. The collect pass merges equal keys found anywhere in the data into one HeaderNode per
 * column and raises maxLevel to the deepest header. The layout pass needs that final maxLevel to
 * size its vertical merges, and it stamps each Slot's index with its column. writeNode then relies
 * on those indexes to place every value, while column and level act as a cursor shared by the
 * layout methods.
 */
package app.shape;

import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds a multi-row header from nested maps and lists of Slot values, then writes the values
 * beneath it. collectGroups and collectNodes build the HeaderNode tree and record maxLevel. layoutGroup
 * and layoutLeaf assign columns and merge header cells. writeNode fills the data rows.
 */
public final class HierarchyWriter {
   public Worksheet4 sheet;
   /**
    * Layout cursor: column is the next free column and level the header row being written; the
    * layout methods move both as they go.
    */
   public int column;
   public int level;
   public int minColumn;
   public int minLevel;
   /**
    * Highest column given to a header so far.
    */
   public int maxColumn;
   /**
    * Deepest header depth found while collecting, where each child's depth is its parent's flags
    * plus one; layout merges every leaf header down to this row.
    */
   public int maxLevel;
   public BoolHolder helper;

   public HierarchyWriter(Worksheet4 sheet, BoolHolder helper) {
      this.sheet = sheet;
      this.minColumn = 0;
      this.minLevel = 0;
      this.maxColumn = 0;
      this.maxLevel = 0;
      this.helper = helper;
   }

   /**
    * Walks the map's keys in their stored order and makes one child per key in each group: the
    * first sighting builds a child and records its depth, and later sightings join that child, so
    * the same key across many records shares one column. Kinds 0 to 4 are scalars, 5 a nested map
    * and 6 a list; any other kind is skipped.
    */
   public final void collectGroups(MapValue map, HeaderNode group) {
      for (String key : (ArrayList<String>)map.order) {
         Slot item = map.lookup(key);
         switch(item.getIndex()) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4: {
            if (!group.hasAttribute(key)) {
               HeaderNode child = new HeaderNode(1);
               child.name = key;
               child.style = item;
               int depth = group.flags + 1;
               child.flags = depth;
               if (depth > this.maxLevel) {
                  this.maxLevel = depth;
               }

               child.nodes.add(item);
               group.attributes.add(key);
               group.children.add(child);
               continue;
            }

            // Seen before: the value joins that child's nodes, and it is dropped if findChild
            // returns null.
            HeaderNode existing = group.findChild(key);
            if (existing != null) {
               existing.nodes.add(item);
            }
            continue;
         }
         case 5: {
            if (!group.hasAttribute(key)) {
               HeaderNode child = new HeaderNode(2);
               child.name = key;
               child.style = item;
               int depth = group.flags + 1;
               child.flags = depth;
               if (depth > this.maxLevel) {
                  this.maxLevel = depth;
               }

               group.attributes.add(key);
               group.children.add(child);
               this.collectGroups((MapValue)item, child);
               continue;
            }

            HeaderNode existing = group.findChild(key);
            if (existing != null) {
               // A key first seen holding a scalar and now holding a map is raised from level 1 to
               // 2, so layout treats it as a group.
               if (existing.level == 1) {
                  existing.level = 2;
               }

               this.collectGroups((MapValue)item, existing);
            }
            continue;
         }
         case 6: {
            if (!group.hasAttribute(key)) {
               HeaderNode child = new HeaderNode(2);
               child.name = key;
               child.style = item;
               int depth = group.flags + 1;
               child.flags = depth;
               if (depth > this.maxLevel) {
                  this.maxLevel = depth;
               }

               group.attributes.add(key);
               group.children.add(child);
               this.collectNodes((FormatConditionList)item, child);
               continue;
            }

            HeaderNode existing = group.findChild(key);
            if (existing != null) {
               if (existing.level == 1) {
                  existing.level = 2;
               }

               this.collectNodes((FormatConditionList)item, existing);
            }
            continue;
         }
         default:
            continue;
         }
      }
   }

   /**
    * Folds a list's elements into the given group: scalars become the group's own nodes, maps
    * merge their keys into its children, and nested lists flatten into the same group.
    */
   public final void collectNodes(FormatConditionList list, HeaderNode group) {
      for (Slot item : (ArrayList<Slot>)list.rules) {
         int type = item.getIndex();
         if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
            // Only a group still at level 2 can be lowered here, and the whole list is scanned
            // again for each scalar element.
            if (group.level == 2) {
               // a list holding no maps or lists turns the group back into a leaf
               boolean flatOnly = true;
               Iterator ruleIterator = list.rules.iterator();

               while(ruleIterator.hasNext()) {
                  Slot other = (Slot)ruleIterator.next();
                  if (other.getIndex() == 6 || other.getIndex() == 5) {
                     flatOnly = false;
                     break;
                  }
               }

               if (flatOnly) {
                  group.level = 1;
               }
            }

            group.nodes.add(item);
            continue;
         }

         if (item.getIndex() == 5) {
            this.collectGroups((MapValue)item, group);
         } else if (item.getIndex() == 6) {
            this.collectNodes((FormatConditionList)item, group);
         }
      }

      // A level 1 node that ends up with both its own values and children is raised back to a
      // group.
      if (group.level == 1 && group.nodes.size() > 0 && group.children.size() > 0) {
         group.level = 2;
      }

   }

   /**
    * Writes the group's header at the cursor and lays out its children one row lower; a childless
    * group takes one column merged down to maxLevel. Example with maxLevel 2 and cursor (0,0): the
    * root goes in row 0; leaf A at (1,0) is merged over rows 1 to 2 and column becomes 1; group B
    * writes (1,1), its leaves x and y take (2,1) and (2,2), and B's header is then merged across
    * columns 1 to 2.
    */
   public final void layoutGroup(HeaderNode group) {
      Cell7 headerCell = this.sheet.getCell(this.level, this.column);
      headerCell.setValue(group.name);
      // The group's own values take the current column, which is its first child's column when it
      // has children.
      group.style.index = this.column;
      Iterator nodeIterator = group.nodes.iterator();

      while(nodeIterator.hasNext()) {
         Slot node = (Slot)nodeIterator.next();
         node.index = this.column;
      }

      ArrayList children = group.children;
      if (children.size() == 0) {
         this.sheet.merge(this.level, this.column, this.maxLevel - this.level + 1, 1);
         applyDefaultStyle(this.sheet.createRange(this.level, this.column, this.maxLevel - this.level + 1, 1), headerCell);
         if (this.column > this.maxColumn) {
            this.maxColumn = this.column;
         }

         ++this.column;
      }

      // Level is not restored before returning; a recursing caller undoes it, as the loop below
      // does.
      ++this.level;
      Iterator childIterator = children.iterator();

      while(childIterator.hasNext()) {
         HeaderNode child = (HeaderNode)childIterator.next();
         if (child.level == 2) {
            int startColumn = this.column;
            this.layoutGroup(child);
            // Step back to the row holding the child's own header, so the merge spans every column
            // the child used.
            --this.level;
            this.sheet.merge(this.level, startColumn, 1, this.column - startColumn);
            applyDefaultStyle(this.sheet.createRange(this.level, startColumn, 1, this.column - startColumn), this.sheet.getCell(this.level, startColumn));
         } else {
            this.layoutLeaf(child);
         }
      }

   }

   /**
    * Gives the leaf and every value collected under its key the current column, then merges its
    * header from its level down to maxLevel; with maxLevel 3 and level 1 the merge covers three
    * rows.
    */
   public final void layoutLeaf(HeaderNode leaf) {
      leaf.style.index = this.column;
      Iterator nodeIterator = leaf.nodes.iterator();

      while(nodeIterator.hasNext()) {
         Slot node = (Slot)nodeIterator.next();
         node.index = this.column;
      }

      Cell7 headerCell = this.sheet.getCell(this.level, this.column);
      headerCell.setValue(leaf.name);
      if (this.column > this.maxColumn) {
         this.maxColumn = this.column;
      }

      this.sheet.merge(this.level, this.column, this.maxLevel - this.level + 1, 1);
      applyDefaultStyle(this.sheet.createRange(this.level, this.column, this.maxLevel - this.level + 1, 1), headerCell);
      ++this.column;
   }

   /**
    * Takes the top-left cell's style, sets alignment 7, vertical alignment 1 and text wrapping,
    * then applies it to the whole range.
    */
   public static void applyDefaultStyle(StyleSink range, Cell7 cell) {
      CellStyle2 style = cell.getStyle();
      style.setAlignment(7);
      style.setVerticalAlignment(1);
      style.setWrapText(true);
      range.applyStyle(style);
   }

   /**
    * Writes a value or nested structure starting at row, in the column stored in its index. For a
    * scalar it returns the same row, or the next row when advance is set; for a list it returns
    * the last row used, and for an unknown kind -1.
    */
   public final int writeNode(Slot node, int row, boolean advance) {
      String format = null;
      Comparable value;
      switch(node.getIndex()) {
      case 0:
      case 1:
         this.sheet.getCell(row, node.index).setValue(node.getValue());
         return advance ? row + 1 : row;
      case 2: {
         JsonNumberNode stringNode = (JsonNumberNode)node;
         // A non-empty label becomes the number format; kinds 2 and 4 then finish in writeValue.
         if (!StringUtil.isNullOrEmpty(stringNode.label)) {
            format = stringNode.label;
         }

         value = stringNode.value;
         break;
      }
      case 3: {
         // A negative index means the value never got a column, so the text is skipped but the row
         // still moves.
         if (node.index >= 0) {
            String text = (String)node.getValue();
            this.sheet.getCell(row, node.index).setText(text);
         }

         return advance ? row + 1 : row;
      }
      case 4: {
         JsonDateNode typedNode = (JsonDateNode)node;
         if (!StringUtil.isNullOrEmpty(typedNode.label)) {
            format = typedNode.label;
         }

         value = typedNode.value;
         break;
      }
      case 5: {
         // every entry of a map is written on the same row, each in its own column
         MapValue map = (MapValue)node;
         int result = row;
         Iterator keyIterator = map.order.iterator();

         while(keyIterator.hasNext()) {
            Slot entry = map.lookup((String)keyIterator.next());
            // Only list entries advance internally; result keeps just the last entry's return
            // value, plus one when advance is set.
            result = this.writeNode(entry, row, entry.getIndex() == 6);
            if (advance) {
               ++result;
            }
         }

         return result;
      }
      case 6: {
         FormatConditionList list = (FormatConditionList)node;
         int count = list.rules.size();

         // Items go on successive rows: with advance set, the row moves after every item but the
         // last. Example: three scalars starting at row 5 land on rows 5, 6 and 7, and 7 is
         // returned.
         for(int itemIndex = 0; itemIndex < count; ++itemIndex) {
            Slot item;
            if (itemIndex >= 0 && itemIndex < list.rules.size()) {
               item = (Slot)list.rules.get(itemIndex);
            } else {
               item = EmptyNode.EMPTY;
            }

            row = this.writeNode(item, row, item.getIndex() == 6);
            if (advance && itemIndex < count - 1) {
               ++row;
            }
         }

         return row;
      }
      default:
         return -1;
      }

      return this.writeValue(row, node.index, value, format, advance);
   }

   /**
    * When format is non-empty it is set on the cell's style, which is then set back on the cell.
    */
   public final int writeValue(int row, int column, Comparable value, String format, boolean advance) {
      // No column means nothing is written, but the row still moves when advance is set.
      if (column < 0) {
         return advance ? row + 1 : row;
      } else {
         Cell7 cell = this.sheet.getCell(row, column);
         cell.setValue(value);
         if (!StringUtil.isNullOrEmpty(format)) {
            CellStyle2 style = cell.getStyle();
            style.setNumberFormat(format);
            cell.setStyle(style);
         }

         return advance ? row + 1 : row;
      }
   }
}
