/*
 * Writes a tree of typed Slot nodes onto a Worksheet4 grid through recursive layoutNode calls,
 * each of which returns the last row and column it used so that siblings can be placed beside or
 * below it. Maps put each key above its value, side by side. Lists stack their children downward
 * or, when options.enabled holds and the children are maps, become a table with a header of their
 * keys and one row per child. Leaves go through writeValue.
 */
package app.shape;

import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class RangeLayout {
	public Worksheet4 sheet;
	public BoolHolder options;

	public RangeLayout(Worksheet4 owner, BoolHolder options) {
		this.sheet = owner;
		this.options = options;
	}

	/**
	 * Returns {last row, last column}; a map with no keys returns col-1 and a list with no
	 * children returns row-1, meaning zero width or height.
	 */
	public final int[] layoutNode(Slot range, int row, int col) {
		int[] bounds = new int[2];
		bounds[0] = row;
		bounds[1] = col;

		switch (range.getIndex()) {
		case 5: {
			MapValue rangeNode = (MapValue) range;
			// Starting one column to the left lets each key go at bounds[1]+1, right after the
			// widest column so far, so the first key lands on col.
			bounds[1] = col - 1;
			for (String key : (ArrayList<String>) rangeNode.order) {
				int keyCol = bounds[1] + 1;
				Slot childRange = rangeNode.lookup(key);				
				if (childRange.getIndex() == 5) {
					options.getClass();
				}
				if (childRange.getIndex() == 6) {
					options.getClass();
				}
				sheet.getCell(row, keyCol, true).setValue(key);
				options.getClass();
				// The value goes one row below its key; a key at column 2 whose value ends at
				// column 4 is merged over one row and three columns.
				int[] childBounds = layoutNode(childRange, row + 1, keyCol);				
				if (childBounds[1] > keyCol) {									
					sheet.merge(row, keyCol, 1, childBounds[1] - keyCol + 1);
				}
				if (childBounds[0] > bounds[0]) {
					bounds[0] = childBounds[0];
				}
				if (keyCol > bounds[1]) {
					bounds[1] = keyCol;
				}
				if (childBounds[1] > bounds[1]) {
					bounds[1] = childBounds[1];
				}										
			}
			break;
		}
		case 0: 
		case 1: {
			sheet.getCell(row, col, true).setValue(range.getValue());
			break;
		}
		case 2: {
			JsonNumberNode stringValue = (JsonNumberNode) range;
			String format = stringValue.label;
			if (StringUtil.isEmpty(format)) {
				options.getClass();
				format = null;
			}
			writeValue(format, stringValue.value, row, col);
			break;
		}
		case 4: {
			JsonDateNode valueNode = (JsonDateNode) range;
			String format = valueNode.label;
			if (StringUtil.isEmpty(format)) {
				options.getClass();
				format = null;
			}
			writeValue(format, valueNode.value, row, col);
			break;
		}
		case 3: {
			String text = (String) range.getValue();
			options.getClass();
			this.sheet.getCell(row, col, true).setValue(range.getValue());
			break;
		}

		case 6: {
			FormatConditionList aliasNode = (FormatConditionList) range;
			// when enabled, keyed children are laid out as a table below a header row
			if (options.enabled) {				
				scan:
				if (!aliasNode.stopOnTrue) {
					// stopOnTrue marks the key scan as done on this node, so later layouts reuse
					// formulas and properties as they are.
					aliasNode.stopOnTrue = true;
					boolean rangeBased = false;
					boolean referenceBased = false;
					boolean groupBased = false;
					for (Slot r : (ArrayList<Slot>) aliasNode.rules) {
						switch (r.getIndex()) {
						case 5:
							rangeBased = true;
							break;						
						case 1:
						case 2:
						case 3:
						case 4:
							referenceBased = true;
							break;
						case 6:
							groupBased = true;
							break;
						}
					}									
					// Only children that are maps or index 0, with no lists and no values of kinds
					// 1 to 4, get a header from their keys.
					if (rangeBased) {
						if (!(referenceBased || groupBased)) {
							ArrayList<String> v = new ArrayList<>();
							aliasNode.properties = new HashMap<>();
							HashMap<String, String> keyLookup = new HashMap<>();
							for (Slot child : (ArrayList<Slot>) aliasNode.rules) {								
								if (child.getIndex() != 0) {
									if (child.getIndex() == 5) {
										MapValue rangeNode = (MapValue) child;
										for (String name : (ArrayList<String>) rangeNode.order) {
											// Keys keep first-seen order and are each added once;
											// a key whose value is a map in the first child that
											// has it records that map's subkeys in properties.
											if (keyLookup.get(name) != null) {
												continue;
											} 
											Slot groupRange = rangeNode.lookup(name);						
											if (groupRange.getIndex() == 6) {
												// a nested list leaves the header columns unset
												break scan;
											} else if (groupRange.getIndex() == 5) {
												MapValue groupRangeNode = (MapValue) groupRange;												
												v.add(name);
												keyLookup.put(name, name);												
												ArrayList<String> g = null;
												Object temp = aliasNode.properties.get(name);
												if (ArrayList.class.isInstance(temp)) {
													g = (ArrayList<String>) temp;
												}
												if (g == null) {
													g = new ArrayList<>();
													aliasNode.properties.put(name, g	);																									
													for (String groupRangeKey : (ArrayList<String>) groupRangeNode.order) {																										
														g.add(groupRangeKey);
													}
												}												
											} else {
												v.add(name);
												keyLookup.put(name, name);
											}										
										}									
									}
								}								
							}
							if (v.size() > 0) {
								aliasNode.formulas = new String[v.size()];
								for (int op = 0; op < v.size(); op++) {							
									aliasNode.formulas[op] = v.get(op);
								}
							} 
						}						
					} else {
						if (!groupBased) {
							// no keyed or nested children: empty header
							aliasNode.formulas = new String[0]; 							
						}						
					}
					
				}				
				// formulas is still null after mixed kinds, a list among the children or inside a
				// map, or maps with no keys, which sends the list to vertical stacking below.
				if (aliasNode.formulas != null) {
					if (aliasNode.rules.size() != 0) {
						int headerWidth = 0;
						if (aliasNode.formulas.length != 0) {
							int xOffset = 0;
							// A key with subkeys writes those subkeys instead of itself, one
							// column each; formulas a,b with a having x,y give the header x,y,b
							// and headerWidth 3.
							for (int op = 0; op < aliasNode.formulas.length; op++) {							
								Cell7 nodeCell = sheet.getCell(row, col + xOffset, true);
								Iterable<String> g = null;
								Object temp = aliasNode.properties.get(aliasNode.formulas[op]);
								if (ArrayList.class.isInstance(temp)) {
									g = (ArrayList<String>) temp;
								}
								if (g != null) {
									for (String name : g) {
										nodeCell = sheet.getCell(row, col + xOffset, true);										
										nodeCell.setValue(name);
										options.getClass();
										xOffset++;
									}
									xOffset--;
								} else {
									nodeCell.setValue(aliasNode.formulas[op]);
									options.getClass();
								}					
								xOffset++;
							}
							headerWidth = xOffset;
							row++;
						}
						// rowDelta counts data rows under the header; index 0 children still take
						// a blank row, while kinds reaching default take none.
						int rowDelta = 0;
						for (int op = 0; op < aliasNode.rules.size(); op++) {
							Slot rangeNode = null;
							if (op >= 0 && op < aliasNode.rules.size()) {
								rangeNode = (Slot) aliasNode.rules.get(op);
							} else {
								rangeNode = EmptyNode.EMPTY;
							}
							switch (rangeNode.getIndex()) {
							case 0: {
								options.getClass();
								break;
							}
							case 5: {
								MapValue node = (MapValue) rangeNode;
								int xOffset = 0;
								for (int yOffset = 0; yOffset < aliasNode.formulas.length; yOffset++) {
									Slot f = node.lookup(aliasNode.formulas[yOffset]);										
									int start = xOffset;
									Object groupTemp = aliasNode.properties.get(aliasNode.formulas[yOffset]);
									// Resetting xOffset to start+width after each key keeps the
									// next key aligned with its header columns, whatever the
									// nested layout used.
									int width = ArrayList.class.isInstance(groupTemp) ? ((ArrayList<String>) groupTemp).size() : 1;
									// Missing or nested-list values leave their cell blank but
									// still advance past their header columns.
									switch (f.getIndex()) {
									case 0:
										break;
									case 6:
										break;
									case 5:
										MapValue childNode = (MapValue) f;
										Iterable<String> g = null;
										Object temp = aliasNode.properties.get(aliasNode.formulas[yOffset]);
										if (ArrayList.class.isInstance(temp)) {
											g = (ArrayList<String>) temp;
										}
										if (g != null) {
											for (String name : g) {
												layoutNode(childNode.lookup(name), row + rowDelta, col + xOffset);
												xOffset++;
											}
											xOffset--;
										}											
										break;
									default:
										layoutNode(f, row + rowDelta, col + xOffset);
										break;
									}
									xOffset = start + width;
								}
								break;
							}
							default:
								// other children take no row
								continue;
							}	
							rowDelta++;
						}						
						// With the header at row 5 and two data rows, row is 6 and rowDelta 2, so
						// the last row is 7; the break skips the stacking fallback.
						bounds[0] = row + rowDelta - 1;
						bounds[1] = col + ((headerWidth == 0) ? 0 : headerWidth - 1);
						break;
					}
				}
			}
			// Each child starts one row below the previous child's last row in the same column,
			// and the widest child sets the last column.
			bounds[0] = row - 1;
			bounds[1] = col;
			for (Slot g : (ArrayList<Slot>) aliasNode.rules) {									
				int[] childBounds = layoutNode(g, bounds[0] + 1, col);
				bounds[0] = childBounds[0];
				if (childBounds[1] > bounds[1]) {
					bounds[1] = childBounds[1];
				}
			}			
			break;			
		}

		}		
		return bounds;
	}

	public final void writeValue(String formula, Comparable text, int row, int col) {
		Cell7 cell = sheet.getCell(row, col, true);
		cell.setValue(text);		
		// The number format goes on the cell's style, which is set back on the cell; an empty
		// format leaves the style untouched.
		if (!StringUtil.isEmpty(formula)) {
			CellStyle2 style =  cell.getStyle();
			style.setNumberFormat(formula);
			cell.setStyle(style);
		}		
	}

}
