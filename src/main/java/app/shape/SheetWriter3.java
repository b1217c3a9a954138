/*
 * Serializes one worksheet into a stream of binary records and writes them to the out stream
 * inherited from the base writer. Each record is framed by a variable-length id and size built
 * with BinaryRecord.encodeLength. writeRecords is the entry point. It writes sheet properties,
 * selection, panes, column formats and the rows with their cells. It then writes protection,
 * tables, filter, scenarios, merges, conditional formats, validations, names and breaks, and
 * finally calls writeComments, writeFormats, writeGroups, writeShapes, writeDataValidations and
 * writeSlicers before the closing record. Most sections are bracketed by matching opening and
 * closing ids, so the write order inside each method must be kept as it is.
 */
package app.shape;

import app.chart3.ChartRenderer;
import codes.CodeTable;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import common.ByteArrays;
import app.shape.KeyBlock;
import app.office.util.OfficeMathUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import app.util.ListUtil;
import app.io.ByteStream;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;

/**
 * Extends BinaryPartWriter, which supplies the out stream that every method here writes to;
 * writeRecords overrides the base entry point.
 */
public final class SheetWriter3 extends BinaryPartWriter {
	/**
	 * Source of the sheet-specific input that writeRecords and the helpers read: the worksheet
	 * model, pending comments, formats, groups, defined names, the relationship map and several
	 * relationship ids.
	 */
	public WriterState context;

	/**
	 * Workbook model taken from workbook.model; it is handed to EffectRecord and its palette is
	 * resolved for every column format record.
	 */
	public WorkbookModel sheet;

	/**
	 * When true, a cell whose column directly follows the previous cell's column is written in a
	 * compact form without its column field.
	 */
	public boolean writeBlanks;

	/**
	 * Owning document; its styleTable.indexMap converts cell style indexes to output indexes, and
	 * its options decide writeBlanks and whether cells are cleared after writing.
	 */
	public Document workbook;

	/**
	 * Reads the options only once, so a later change to workbook.options does not alter
	 * writeBlanks for this instance.
	 */
	public SheetWriter3(Document workbook, WriterState context) {
		this.workbook = workbook;
		this.sheet = workbook.model;
		this.context = context;
		Class<DrawingDefaults> defaultsClass = DrawingDefaults.class;
		DocumentOptions options = workbook.options;
		// isInstance is false for null and for any other options type, so defaults stays null and
		// writeBlanks keeps its default of true; only a DrawingDefaults with enabled set turns it
		// off.
		DrawingDefaults defaults = (DrawingDefaults) (!defaultsClass.isInstance(options) ? null : options);
		this.writeBlanks = true;
		if (defaults != null) {
			this.writeBlanks = !defaults.enabled;
		}
	}

	/**
	 * Writes a filter: a range record, then for each rule whose type is not 6 an entry record, a
	 * body chosen by rule.type, and a closing record with id 164. Rules of type 6 produce no
	 * output at all, not even the entry or closing record. The method is static and needs only the
	 * target stream; writeRecords calls it with out when the worksheet has an auto filter.
	 */
	public static void writeProperties(FontInfo filter, ByteStream stream) {
		new ValueRecord(filter.range).writeTo(stream);
		for (int i = 0; i < filter.rules.count(); i++) {
			ConditionalRule rule = filter.rules.itemAt(i);
			if (rule.type != 6) {
				new EntryRecord(rule).writeTo(stream);
				switch (rule.type) {
				case 0: {
					// Eight-byte body: the count as four bytes at offset 0, then byte 4 set to 1
					// for a percentage; bytes 5 to 7 stay zero.
					CounterFlag top = (CounterFlag) rule.value;
					BinaryRecord record = new FieldWriter(2);
					record.data = new byte[8];
					System.arraycopy(DocUtils.intToBytes(top.count), 0, record.data, 0, 4);
					if (top.percent) {
						record.data[4] = 1;
					}
					record.writeTo(stream);
					break;
				}
				case 1: {
					CustomFilterCriteria list = (CustomFilterCriteria) rule.value;
					// The match-all flag is 1 only when matchAll is set and there are at least two
					// criteria, so a single criterion is written with 0 even if matchAll is true.
					byte[] matchBytes = DocUtils.intToBytes(list.matchAll && list.count() > 1 ? 1 : 0);
					byte[] header = new byte[8];
					android.support.v4.media.a_2.i(0, 172, header, 4, header, stream, header, 0);
					stream.write(matchBytes, 0, 4);
					for (int k = 0; k < list.count(); k++) {
						Item item = list.entryAt(k);
						BinaryRecord record = new PlaceholderRecord();
						// Remaps the operator: 0 becomes 3, 1 and 2 keep their values, 3 to 5
						// shift up by one to 4 to 6, and any other value becomes 0. For example,
						// operator 4 is written as code 5.
						int operator = item.operator();
						CodeTable table = OperatorCodes.table;
						int code;
						switch (operator) {
						case 0:
							code = 3;
							break;
						case 1:
							code = 1;
							break;
						case 2:
							code = 2;
							break;
						case 3:
							code = 4;
							break;
						case 4:
							code = 5;
							break;
						case 5:
							code = 6;
							break;
						default:
							code = 0;
							break;
						}
						Object value = item.value();
						// Each criterion record is at least 10 bytes: byte 0 holds the value kind,
						// byte 1 the operator code, and the value starts at offset 2, or at offset
						// 10 for text. A null value leaves all 10 bytes zero, so not even the
						// operator code is written.
						if (value != null) {
							int typeCode = StringUtil.typeCode(value.getClass());
							// typeCode 3 is cast to Boolean, 9 and 14 to Double, and 18 to String;
							// for any other type only the operator code at byte 1 is set.
							if (typeCode == 3) {
								(record.data = new byte[10])[0] = 8;
								if ((Boolean) value) {
									record.data[2] = 1;
								}
							} else if (typeCode == 9 || typeCode == 14) {
								(record.data = new byte[10])[0] = 4;
								System.arraycopy(DocUtils.doubleToBytes((Double) value), 0, record.data, 2, 8);
							} else if (typeCode == 18) {
								String text = (String) value;
								// The buffer is sized as the encoded text size from stringSize on
								// top of a 14-byte base, and putString writes the text from offset
								// 10.
								byte[] textData = new byte[RecordUtil.stringSize(text, 2, 4 + 10)];
								record.data = textData;
								textData[0] = 6;
								OfficeMathUtil.putString(text, textData, 10);
							} else {
								record.data = new byte[10];
							}
							record.data[1] = (byte) code;
						} else {
							record.data = new byte[10];
						}
						record.writeTo(stream);
					}
					// A bare record with id 173 closes the criteria list. encodeLength takes a
					// start offset and returns the offset after what it wrote (writeGroups chains
					// two calls this way). The extra byte counted by +1 is still zero in the fresh
					// buffer, so the record carries a zero payload size; the other closing records
					// in this class use the same idiom.
					byte[] endHeader = new byte[8];
					stream.write(endHeader, 0, BinaryRecord.encodeLength(0, 173, endHeader) + 1);
					break;
				}
				case 2: {
					MatchRule match = (MatchRule) rule.value;
					// 21-byte body: the operator code as four bytes at 0, byte 4 set when a second
					// value exists, the first value as a double at 5 and the second at 13.
					BinaryRecord record = new IndexRecord(4);
					record.data = new byte[21];
					int operator = match.operator;
					CodeTable table = OperatorCodes.table;
					// code starts at 2, so operator 1 keeps that value; the other listed operators
					// map through the switch, and unlisted ones such as 22 become 0. For example,
					// operator 3 is written as 19.
					int code = 2;
					switch (operator) {
					case 0:
						code = 1;
						break;
					case 1:
						break;
					case 2:
						code = 16;
						break;
					case 3:
						code = 19;
						break;
					case 4:
						code = 13;
						break;
					case 5:
						code = 22;
						break;
					case 6:
						code = 28;
						break;
					case 7:
						code = 37;
						break;
					case 8:
						code = 38;
						break;
					case 9:
						code = 39;
						break;
					case 10:
						code = 29;
						break;
					case 11:
						code = 30;
						break;
					case 12:
						code = 31;
						break;
					case 13:
						code = 32;
						break;
					case 14:
						code = 33;
						break;
					case 15:
						code = 34;
						break;
					case 16:
						code = 35;
						break;
					case 17:
						code = 36;
						break;
					case 18:
						code = 14;
						break;
					case 19:
						code = 17;
						break;
					case 20:
						code = 11;
						break;
					case 21:
						code = 20;
						break;
					case 23:
						code = 24;
						break;
					case 24:
						code = 25;
						break;
					case 25:
						code = 26;
						break;
					case 26:
						code = 27;
						break;
					case 27:
						code = 15;
						break;
					case 28:
						code = 18;
						break;
					case 29:
						code = 12;
						break;
					case 30:
						code = 21;
						break;
					case 31:
						code = 9;
						break;
					case 32:
						code = 8;
						break;
					case 33:
						code = 23;
						break;
					case 34:
						code = 10;
						break;
					default:
						code = 0;
						break;
					}
					System.arraycopy(DocUtils.intToBytes(code), 0, record.data, 0, 4);
					if (match.value2 != null) {
						record.data[4] = 1;
					}
					// value1 is unboxed from Double without a null check, so a MatchRule reaching
					// this point needs a numeric first value.
					System.arraycopy(DocUtils.doubleToBytes((Double) match.value1), 0, record.data, 5, 8);
					Object second = match.value2;
					if (second != null) {
						System.arraycopy(DocUtils.doubleToBytes((Double) second), 0, record.data, 13, 8);
					}
					record.writeTo(stream);
					break;
				}
				case 3: {
					// A header record, then one record per entry. FormatKey entries get a 24-byte
					// record, and every other entry is cast to String and written as a
					// StringRecord, so an entry of any third type fails the cast.
					DateFormatRule entries = (DateFormatRule) rule.value;
					new FilterHeaderRecord(entries).writeTo(stream);
					for (int k = 0; k < entries.count(); k++) {
						Class<FormatKey> keyClass = FormatKey.class;
						Object entry = entries.get(k);
						FormatKey key = (FormatKey) (keyClass.isInstance(entry) ? entry : null);
						if (key != null) {
							BinaryRecord record = new BinaryRecord2(3);
							record.data = new byte[24];
							// Field widths differ: two bytes each for value1, value2, value4,
							// value5 and value6, four bytes for value3. Bytes 14 to 19 stay zero
							// before the kind code at offset 20.
							System.arraycopy(DocUtils.intToBytes(key.value1), 0, record.data, 0, 2);
							System.arraycopy(DocUtils.intToBytes(key.value2), 0, record.data, 2, 2);
							System.arraycopy(DocUtils.intToBytes(key.value3), 0, record.data, 4, 4);
							System.arraycopy(DocUtils.intToBytes(key.value4), 0, record.data, 8, 2);
							System.arraycopy(DocUtils.intToBytes(key.value5), 0, record.data, 10, 2);
							System.arraycopy(DocUtils.intToBytes(key.value6), 0, record.data, 12, 2);
							// The nested ternary maps kind 0 to 2, 1 to 3, 2 to 4, 3 to 1, 4 to 5
							// and 5 to 0; any other kind is written as -1.
							int kind = key.kind;
							CodeTable table = OperatorCodes.table;
							System.arraycopy(DocUtils.intToBytes(kind != 0
									? kind != 1 ? kind != 2 ? kind != 3 ? kind != 4 ? kind != 5 ? -1 : 0 : 5 : 1 : 4 : 3
									: 2), 0, record.data, 20, 4);
							record.writeTo(stream);
						} else {
							new StringRecord((String) entry).writeTo(stream);
						}
					}
					// Id 166 ends the entry list before the rule's own closing record.
					byte[] endHeader = new byte[8];
					stream.write(endHeader, 0, BinaryRecord.encodeLength(0, 166, endHeader) + 1);
					break;
				}
				case 4: {
					Position2 position = (Position2) rule.value;
					// Eight bytes: position.kind converted by OperatorCodes.filterType, then
					// position.value.
					BinaryRecord record = new ValueRecordFlagged(3);
					record.data = new byte[8];
					System.arraycopy(DocUtils.intToBytes(OperatorCodes.filterType(position.kind)), 0, record.data, 0, 4);
					System.arraycopy(DocUtils.intToBytes(position.value), 0, record.data, 4, 4);
					record.writeTo(stream);
					break;
				}
				case 5: {
					OptionSet option = (OptionSet) rule.value;
					// Seventeen bytes: a flag byte at 0 (1 for enabled, 2 for inclusive, 4 when a
					// maximum exists), the minimum as a double at 1, and the maximum at 9 when
					// present. For example, an enabled, inclusive option with a maximum gets flag
					// byte 7.
					BinaryRecord record = new DocumentRecord(3, 0);
					byte[] data = record.data = new byte[17];
					byte flags;
					if (option.enabled) {
						flags = (byte) 1;
					} else {
						flags = 0;
					}
					if (option.inclusive) {
						flags |= 2;
					}
					if (option.maximum != null) {
						flags |= 4;
					}
					data[0] = flags;
					System.arraycopy(DocUtils.doubleToBytes(option.minimum), 0, record.data, 1, 8);
					Object maximum = option.maximum;
					if (maximum != null) {
						System.arraycopy(DocUtils.doubleToBytes((Double) maximum), 0, record.data, 9, 8);
					}
					record.writeTo(stream);
					break;
				}
				default:
					break;
				}
				// Written for every rule type except 6, including types that reach the default
				// branch and so have an entry record but no body.
				byte[] ruleEnd = new byte[8];
				stream.write(ruleEnd, 0, BinaryRecord.encodeLength(0, 164, ruleEnd) + 1);
			}
		}
		// Id 162 closes the filter even when every rule was skipped.
		byte[] filterEnd = new byte[8];
		stream.write(filterEnd, 0, BinaryRecord.encodeLength(0, 162, filterEnd) + 1);
	}

	/**
	 * Writes the sheet's conditional formats in the extended layout. The output is a begin record,
	 * a list header with id 1135, and for each format passing isValid(true) a header record
	 * followed by its rules. Each rule ends with id 1049 and each format with id 1047, and ids
	 * 1136 and 36 close the list and the block. Nothing is written when the list has no items.
	 */
	public final void writeShapes() {
		Workbook2 worksheet = context.worksheet;
		if (!worksheet.conditionalFormats().hasItems()) {
			return;
		}
		new BeginRecord(2).writeTo(out);
		byte[] header = new byte[8];
		out.write(header, 0, BinaryRecord.encodeLength(0, 1135, header) + 1);
		for (int i = 0; i < worksheet.conditionalFormats().count(); i++) {
			ConditionalFormats formats = worksheet.conditionalFormats().elementAt(i);
			if (formats.isValid(true)) {
				BinaryRecord record = new TableItemRecord();
				RecordFactory factory = new RecordFactory(formats);
				// RecordFactory writes its own header first and returns where it stopped; the
				// eight extra bytes hold the rule count at that offset and the pivot flag four
				// bytes later.
				int offset = factory.writeHeader(record.data = new byte[factory.headerLength() + 8]);
				System.arraycopy(DocUtils.intToBytes(formats.ruleCount), 0, record.data, offset, 4);
				int flagOffset = offset + 4;
				if (formats.pivot) {
					record.data[flagOffset] = 1;
				}
				record.writeTo(out);
				// ruleIndex is advanced only by the helper that writes the rule's closing record,
				// so that call must remain the last step of the loop body.
				for (int ruleIndex = 0; ruleIndex < formats.ruleCount;) {
					ConditionalFormatRule rule = formats.getRule(ruleIndex);
					BinaryRecord ruleRecord = new BeginRecord(0);
					RecordFactory ruleFactory = new RecordFactory(rule);
					// Each rule body is the factory header plus 66 fixed bytes: the type codes,
					// priority, style, flags and parts in the first 46, then the GUID, a marker
					// byte and the text slot. When text is present, stringSize adds its encoded
					// size plus four bytes.
					int length = ruleFactory.headerLength() + 66;
					int type = rule.type;
					String text = rule.text;
					if (text != null) {
						length = RecordUtil.stringSize(text, 2, 4 + length);
					}
					int base = ruleFactory.writeHeader(ruleRecord.data = new byte[length]);
					byte[] data = ruleRecord.data;
					// The rule type picks two codes stored at base+0 and base+4, plus a parameter
					// at base+16 for some types. For example, type 9 writes 2, 8 and parameter 1,
					// and type 5 writes 5, 5 and the rank from its extension.
					switch (type) {
					case 0:
						data[base + 0] = 1;
						data[base + 4] = 0;
						data[base + 16] = (byte) OperatorCodes.operatorCode(rule.operator);
						break;
					case 1:
						data[base + 0] = 2;
						data[base + 4] = 0;
						break;
					case 2:
						data[base + 0] = 3;
						data[base + 4] = 2;
						break;
					case 3:
						data[base + 0] = 4;
						data[base + 4] = 3;
						break;
					case 4:
						data[base + 0] = 6;
						data[base + 4] = 4;
						break;
					case 5:
						data[base + 0] = 5;
						data[base + 4] = 5;
						data[base + 16] = (byte) rule.extension().rank;
						break;
					case 6:
						data[base + 0] = 2;
						data[base + 4] = 7;
						break;
					case 7:
						data[base + 0] = 2;
						data[base + 4] = 27;
						break;
					case 8:
						data[base + 0] = 2;
						data[base + 4] = 8;
						data[base + 16] = 0;
						break;
					case 9:
						data[base + 0] = 2;
						data[base + 4] = 8;
						data[base + 16] = 1;
						break;
					case 10:
						data[base + 0] = 2;
						data[base + 4] = 8;
						data[base + 16] = 2;
						break;
					case 11:
						data[base + 0] = 2;
						data[base + 4] = 8;
						data[base + 16] = 3;
						break;
					case 12:
						data[base + 0] = 2;
						data[base + 4] = 9;
						break;
					case 13:
						data[base + 0] = 2;
						data[base + 4] = 10;
						break;
					case 14:
						data[base + 0] = 2;
						data[base + 4] = 11;
						break;
					case 15:
						data[base + 0] = 2;
						data[base + 4] = 12;
						break;
					case 16:
						// Time-period rules all use 2 at base+0. The period selects the code at
						// base+4, and an unknown period falls back to the same code as period 0.
						switch (rule.timePeriod) {
						case 0:
							data[base + 0] = 2;
							data[base + 4] = 15;
							break;
						case 1:
							data[base + 0] = 2;
							data[base + 4] = 17;
							break;
						case 2:
							data[base + 0] = 2;
							data[base + 4] = 16;
							break;
						case 3:
							data[base + 0] = 2;
							data[base + 4] = 18;
							break;
						case 4:
							data[base + 0] = 2;
							data[base + 4] = 24;
							break;
						case 5:
							data[base + 0] = 2;
							data[base + 4] = 19;
							break;
						case 6:
							data[base + 0] = 2;
							data[base + 4] = 20;
							break;
						case 7:
							data[base + 0] = 2;
							data[base + 4] = 21;
							break;
						case 8:
							data[base + 0] = 2;
							data[base + 4] = 23;
							break;
						case 9:
							data[base + 0] = 2;
							data[base + 4] = 22;
							break;
						default:
							data[base + 0] = 2;
							data[base + 4] = 15;
							break;
						}
						break;
					case 17: {
						// The deviation goes in at base+16 first; above and equal then pick one of
						// four codes. For example, above without equal gives 25, and below with
						// equal gives 30.
						AverageRule level = rule.aboveAverage();
						System.arraycopy(DocUtils.intToBytes(level.deviation), 0, data, base + 16, 4);
						if (level.above) {
							if (level.equal) {
								data[base + 0] = 2;
								data[base + 4] = 29;
							} else {
								data[base + 0] = 2;
								data[base + 4] = 25;
							}
						} else if (level.equal) {
							data[base + 0] = 2;
							data[base + 4] = 30;
						} else {
							data[base + 0] = 2;
							data[base + 4] = 26;
						}
						break;
					}
					default:
						break;
					}
					// Type 3 rules get -1 in the style slot at base+12 and no priority, so base+8
					// stays zero; all other types carry both priority and style index.
					if (rule.type == 3) {
						System.arraycopy(DocUtils.intToBytes(-1), 0, data, base + 12, 4);
					} else {
						System.arraycopy(DocUtils.intToBytes(rule.priority), 0, data, base + 8, 4);
						System.arraycopy(DocUtils.intToBytes(rule.styleIndex), 0, data, base + 12, 4);
					}
					// Flag byte at base+28: 2 for stop-if-true, 8 for a percent extension, 0x10
					// for a bottom extension. A rule without an extension can only get 2.
					byte flags;
					if (rule.stopIfTrue) {
						flags = (byte) 2;
					} else {
						flags = 0;
					}
					if (rule.extension() != null && rule.extension().percent) {
						flags |= 8;
					}
					if (rule.extension() != null && rule.extension().bottom) {
						flags |= 0x10;
					}
					data[base + 28] = flags;
					// Each part is copied as four bytes from base+30 onward; four parts fill the
					// space up to base+46, where the GUID begins after the next step.
					if ((byte[][]) ruleFactory.parts != null) {
						byte[][] parts = (byte[][]) ruleFactory.parts;
						for (int k = 0; k < parts.length; k++) {
							System.arraycopy(parts[k], 0, data, k * 4 + (base + 30), 4);
						}
					}
					// From here base points past the 46 fixed bytes: 16 GUID bytes, a 1 at
					// base+16, and the nullable text at base+20.
					base += 46;
					System.arraycopy(rule.guid.toByteArray(), 0, data, base, 16);
					data[base + 16] = 1;
					int textOffset = base + 20;
					if (text != null) {
						OfficeMathUtil.putNullableString(text, data, textOffset);
					}
					ruleRecord.writeTo(out);
					// Types 2, 3 and 4 are followed by sub-records for the colour scale, data bar
					// or icon set, each wrapped in its own ids; every anchor here is written with
					// extended set to true.
					int ruleType = rule.type;
					if (ruleType == 2) {
						byte[] scaleHeader = new byte[8];
						out.write(scaleHeader, 0, BinaryRecord.encodeLength(0, 1157, scaleHeader) + 1);
						SeriesState scale = rule.colorScale;
						// Anchors go min, optional mid, then max, and the colour records follow in
						// the same order. A mid colour is written only when a mid anchor exists,
						// so the two counts match.
						writeAnchor(scale.min, true);
						CellFormula mid = scale.mid;
						if (mid != null) {
							writeAnchor(mid, true);
						}
						writeAnchor(scale.max, true);
						new EffectRecord(scale.minColor, this.sheet, true).writeTo(out);
						if (scale.mid != null) {
							new EffectRecord(scale.midColor, this.sheet, true).writeTo(out);
						}
						new EffectRecord(scale.maxColor, this.sheet, true).writeTo(out);
						byte[] scaleEnd = new byte[8];
						out.write(scaleEnd, 0, BinaryRecord.encodeLength(0, 1158, scaleEnd) + 1);
					} else if (ruleType == 3) {
						DataValidation bar = rule.dataBar();
						new PropertiesRecord(bar, true).writeTo(out);
						writeAnchor(bar.minValue, true);
						writeAnchor(bar.maxValue, true);
						// Colours are gathered in a fixed order: the bar fill when fill.type is 1,
						// the negative fill and negative border when their types are 0, and the
						// axis colour unless axisPosition is 2. They are written as colour records
						// after the two anchors.
						ArrayList list = new ArrayList<>();
						Fill fill = bar.fill;
						if (fill.type == 1) {
							ListUtil.addTo(fill.color, list);
						}
						ShapeStyleDefaults negative = bar.negative;
						if (negative.fillType == 0) {
							ListUtil.addTo(negative.fillColor, list);
						}
						ShapeStyleDefaults negativeBorder = bar.negative;
						if (negativeBorder.borderType == 0) {
							ListUtil.addTo(negativeBorder.borderColor, list);
						}
						if (bar.axisPosition != 2) {
							ListUtil.addTo(bar.axisColor, list);
						}
						for (EffectColor color : (ArrayList<EffectColor>) list) {
							new EffectRecord(color, this.sheet, true).writeTo(out);
						}
						byte[] barEnd = new byte[8];
						out.write(barEnd, 0, BinaryRecord.encodeLength(0, 1156, barEnd) + 1);
					} else if (ruleType == 4) {
						// The icon header is built from the whole set, then one anchor per
						// threshold, then one record per custom icon only when hasCustomIcons is
						// true, before the closing id 1155.
						TickMarkManager iconSet = rule.tickMarks;
						ExtendedRecordHeader iconHeader = new ExtendedRecordHeader(true);
						iconHeader.init(iconSet);
						iconHeader.writeTo(out);
						for (int k = 0; k < iconSet.thresholds.count(); k++) {
							writeAnchor(iconSet.thresholds.itemAt(k), true);
						}
						if (iconSet.hasCustomIcons()) {
							for (int k = 0; k < iconSet.customIcons().count(); k++) {
								IntPair icon = iconSet.customIcons().entryAt(k);
								new RecordStringSizerHolder(icon).writeTo(out);
							}
						}
						byte[] iconEnd = new byte[8];
						out.write(iconEnd, 0, BinaryRecord.encodeLength(0, 1155, iconEnd) + 1);
					}
					byte[] ruleEnd = new byte[8];
					// Writes the rule's end record and returns the next rule index.
					ruleIndex = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 1049, ruleEnd, 1, out, ruleEnd, 0, ruleIndex, 1);
				}
				byte[] formatEnd = new byte[8];
				out.write(formatEnd, 0, BinaryRecord.encodeLength(0, 1047, formatEnd) + 1);
			}
		}
		byte[] listEnd = new byte[8];
		out.write(listEnd, 0, BinaryRecord.encodeLength(0, 1136, listEnd) + 1);
		byte[] blockEnd = new byte[8];
		out.write(blockEnd, 0, BinaryRecord.encodeLength(0, 36, blockEnd) + 1);
	}

	/**
	 * Writes the groups from worksheet.sparklineGroups() inside a begin record and ids 1058 and
	 * 1059. Each group gets a LayoutRecord, an inner list of PropertiesRecord items from
	 * group.listener bracketed by ids 1056 and 1057, and a closing id 1042. A null or empty
	 * collection writes nothing.
	 */
	public final void writeDataValidations() {
		Workbook2 worksheet = context.worksheet;
		if (worksheet.sparklineGroups() != null && worksheet.sparklineGroups().count() != 0) {
			new BeginRecord(2).writeTo(out);
			byte[] header = new byte[8];
			out.write(header, 0, BinaryRecord.encodeLength(0, 1058, header) + 1);
			for (LayoutBox group : (Iterable<LayoutBox>) worksheet.sparklineGroups()) {
				new LayoutRecord(group).writeTo(out);
				byte[] groupHeader = new byte[8];
				out.write(groupHeader, 0, BinaryRecord.encodeLength(0, 1056, groupHeader) + 1);
				// group.listener is iterated through an unchecked cast, so each of its elements
				// must be a CellRangeResolver.
				for (CellRangeResolver item : (Iterable<CellRangeResolver>) (Iterable) group.listener) {
					new PropertiesRecord(item).writeTo(out);
				}
				byte[] itemsEnd = new byte[8];
				out.write(itemsEnd, 0, BinaryRecord.encodeLength(0, 1057, itemsEnd) + 1);
				byte[] groupEnd = new byte[8];
				out.write(groupEnd, 0, BinaryRecord.encodeLength(0, 1042, groupEnd) + 1);
			}
			byte[] listEnd = new byte[8];
			out.write(listEnd, 0, BinaryRecord.encodeLength(0, 1059, listEnd) + 1);
			byte[] blockEnd = new byte[8];
			out.write(blockEnd, 0, BinaryRecord.encodeLength(0, 36, blockEnd) + 1);
		}
	}

	/**
	 * Collects the relationship entries whose type equals one fixed relationship type string. If
	 * any match, each is written as a ValueRecord of kind 2 followed by id 1082, inside a begin
	 * record and ids 1079 and 1080. With no relationship map or no match, nothing is written.
	 */
	public final void writeSlicers() {
		RelationshipMap relationships = context.relationships;
		if (relationships != null) {
			// Matches are gathered first so the header is written only when at least one exists;
			// their order is the order that values() yields.
			ArrayList list = new ArrayList<>();
			for (WorkbookEntry entry : (Collection<WorkbookEntry>) relationships.entries.values()) {
				if (entry.type.equals("http://schemas.microsoft.com/office/2007/relationships/slicer")) {
					ListUtil.addTo(entry, list);
				}
			}
			int size = list.size();
			if (size > 0) {
				new BeginRecord(2).writeTo(out);
				byte[] header = new byte[8];
				out.write(header, 0, BinaryRecord.encodeLength(0, 1079, header) + 1);
				for (int i = 0; i < size; i++) {
					WorkbookEntry entry = (WorkbookEntry) list.get(i);
					new ValueRecord(entry.target, 2).writeTo(out);
					byte[] entryEnd = new byte[8];
					out.write(entryEnd, 0, BinaryRecord.encodeLength(0, 1082, entryEnd) + 1);
				}
				byte[] listEnd = new byte[8];
				out.write(listEnd, 0, BinaryRecord.encodeLength(0, 1080, listEnd) + 1);
				byte[] blockEnd = new byte[8];
				out.write(blockEnd, 0, BinaryRecord.encodeLength(0, 36, blockEnd) + 1);
			}
		}
	}

	/**
	 * Writes context.comments as ControlRecords between ids 638 and 640; an empty list writes
	 * nothing, and each element must be a ControlDescriptor.
	 */
	public final void writeComments() {
		ArrayList list = context.comments;
		if (list.size() == 0) {
			return;
		}
		byte[] header = new byte[8];
		out.write(header, 0, BinaryRecord.encodeLength(0, 638, header) + 1);
		for (int i = 0; i < list.size(); i++) {
			ControlDescriptor descriptor = (ControlDescriptor) list.get(i);
			new ControlRecord(descriptor).writeTo(out);
		}
		byte[] endHeader = new byte[8];
		out.write(endHeader, 0, BinaryRecord.encodeLength(0, 640, endHeader) + 1);
	}

	/**
	 * Same pattern for context.formats: each SheetEntry goes out as a BinaryRecord2Writer between
	 * ids 643 and 645.
	 */
	public final void writeFormats() {
		if (context.formats.size() == 0) {
			return;
		}
		byte[] header = new byte[8];
		out.write(header, 0, BinaryRecord.encodeLength(0, 643, header) + 1);
		ArrayList list = context.formats;
		for (int i = 0; i < list.size(); i++) {
			SheetEntry entry = (SheetEntry) list.get(i);
			new BinaryRecord2Writer(entry).writeTo(out);
		}
		byte[] endHeader = new byte[8];
		out.write(endHeader, 0, BinaryRecord.encodeLength(0, 645, endHeader) + 1);
	}

	/**
	 * Unlike the bare headers elsewhere, the opening record with id 660 carries a payload. The
	 * inner encodeLength writes the id and returns its end offset, the outer one appends the
	 * length of the count bytes, and the count itself follows. For example, three groups give that
	 * header, the count, three records of reference ids and the closing id 662.
	 */
	public final void writeGroups() {
		int size = context.groups.size();
		if (size == 0) {
			return;
		}
		byte[] sizeBytes = DocUtils.intToBytes(size);
		byte[] header = new byte[8];
		out.write(header, 0, BinaryRecord.encodeLength(BinaryRecord.encodeLength(0, 660, header), sizeBytes.length, header));
		out.write(sizeBytes, 0, sizeBytes.length);
		for (NamedRange range : (ArrayList<NamedRange>) context.groups) {
			new BinaryRecord4(range.reference.id).writeTo(out);
		}
		byte[] endHeader = new byte[8];
		out.write(endHeader, 0, BinaryRecord.encodeLength(0, 662, endHeader) + 1);
	}

	/**
	 * Writes one record per defined name with no surrounding list record. The size starts at 32
	 * bytes, and each non-null string, plus the formula for kind 2, adds its encoded size through
	 * stringSize.
	 */
	public final void writeDefinedNames() {
		for (int i = 0; i < context.definedNames.size(); i++) {
			DefinedName name = (DefinedName) context.definedNames.get(i);
			BinaryRecord record = new PacketBuilder(3);
			String nameText = name.name;
			int length = 32;
			if (nameText != null) {
				length = RecordUtil.stringSize(nameText, 2, 32);
			}
			String text = name.target.text();
			if (text != null) {
				length = RecordUtil.stringSize(text, 2, length);
			}
			String description = name.target.description;
			if (description != null) {
				length = RecordUtil.stringSize(description, 2, length);
			}
			if (name.kind == 2) {
				length = RecordUtil.stringSize(name.target.formula, 2, length);
			}
			// Layout: the range at 0, the name at 16, then the formula for kind 2 or a four-byte
			// gap otherwise, followed by the description and the text. Each putString call returns
			// the offset where the next field begins.
			byte[] data = record.data = new byte[length];
			OfficeMathUtil.putRange(0, name.target.range, data);
			int offset = OfficeMathUtil.putNullableString(name.name, record.data, 16);
			int next;
			if (name.kind == 2) {
				next = OfficeMathUtil.putString(name.target.formula, record.data, offset);
			} else {
				next = offset + 4;
			}
			int afterDescription = OfficeMathUtil.putString(name.target.description, record.data, next);
			OfficeMathUtil.putString(text, record.data, afterDescription);
			record.writeTo(out);
		}
	}

	@Override
	public final void writeRecords() {
		Workbook2 worksheet = this.context.worksheet;
		byte[] header = new byte[8];
		// Marks a string-formula value that is written in its 17-byte form.
		int shortForm = 0;
		out.write(header, 0, BinaryRecord.encodeLength(0, 129, header) + 1);
		// Sheet properties record: 23 fixed bytes plus the code name when present. Byte 0 holds
		// view flags, byte 1 grid and property flags, the tab colour starts at offset 3, bytes 11
		// to 18 are 0xFF, and the code name is at 19.
		BinaryRecord record = new ValueRecordFlagged(5);
		String codeName = worksheet.codeName;
		byte[] properties = record.data = new byte[codeName != null
				? RecordUtil.stringSize(codeName, 2, 23) : 23];
		// Base flags are 9, or 25 for worksheet type 6; 0x40 adds right-to-left and 0x80
		// selection. For example, a selected type-6 sheet without right-to-left gets 25 | 0x80 =
		// 153, stored as the byte -103.
		int flags;
		if (worksheet.type == 6) {
			flags = 25;
		} else {
			flags = 9;
		}
		ViewFlags viewFlags = worksheet.viewFlags;
		if (viewFlags.rightToLeft) {
			flags |= 0x40;
		}
		properties[0] = (byte) (viewFlags.selected ? flags | 0x80 : flags);
		// Bit 1 is set when the grid is hidden, and bit 4 when property flag 0x80 is on.
		int secondFlags = !worksheet.info().showGrid ? 1 : 0;
		int secondByte = (worksheet.properties().flags & 0xffff & 0x80) != 0 ? secondFlags | 4 : secondFlags;
		byte[] data = record.data;
		data[1] = (byte) secondByte;
		BinaryRecord.encodeValue(data, 3, worksheet.tabColor, 64, worksheet.flags.palette);
		for (int k = 11; k <= 18; k++) {
			record.data[k] = -1;
		}
		// Stays -1 unless the cells report a non-negative active column.
		short activeColumn = -1;
		OfficeMathUtil.putString(codeName, record.data, 19);
		record.writeTo(out);

		Worksheet4 cells = this.context.worksheet.cells;
		int activeRow = cells.activeRow();
		short column = cells.activeColumn;
		if (column >= 0) {
			activeColumn = column;
		}
		int topRow;
		int leftColumn;
		// When the active row or column is negative, every selection field falls back to 0, so the
		// area is written as all zeros rather than mixing real and default values.
		if (activeRow >= 0 && activeColumn >= 0) {
			topRow = cells.topRow();
			leftColumn = cells.leftColumn();
		} else {
			leftColumn = 0;
			activeRow = 0;
			topRow = 0;
			activeColumn = 0;
		}
		// Nineteen raw bytes: three fixed leading bytes and the area from putRange in the 16 bytes
		// from offset 3, written straight to out rather than through a BinaryRecord.
		byte[] selection = new byte[19];
		selection[0] = -108;
		selection[1] = 1;
		selection[2] = 16;
		OfficeMathUtil.putRange(3, CellArea.of(topRow, leftColumn, activeRow, activeColumn), selection);
		out.write(selection, 0, 19);
		// Id 133 opens the pane list; each pane ends with id 138 and the list with id 134.
		byte[] panesHeader = new byte[8];
		out.write(panesHeader, 0, BinaryRecord.encodeLength(0, 133, panesHeader) + 1);

		// Each pane is a 30-byte record followed by its margins and series records.
		for (CipherSpec pane : (ArrayList<CipherSpec>) this.context.worksheet.panes) {
			BinaryRecord paneRecord = new AxisRecord();
			byte[] paneData = new byte[30];
			paneRecord.data = paneData;
			// Pane flag bits are repacked into byte 0: 1 to 0x02, 2 to 0x04, 4 to 0x08, 0x10 stays
			// 0x10, 0x40 to 0x20 and 0x200 to 0x40. For example, flags 0x41 give 0x22.
			int paneFlags = pane.flags;
			byte first;
			if ((paneFlags & 0xffff & 1) != 0) {
				first = (byte) 2;
			} else {
				first = 0;
			}
			if ((paneFlags & 0xffff & 2) != 0) {
				first |= 4;
			}
			if ((paneFlags & 0xffff & 4) != 0) {
				first |= 8;
			}
			if ((paneFlags & 0xffff & 0x10) != 0) {
				first |= 0x10;
			}
			if ((paneFlags & 0xffff & 0x40) != 0) {
				first |= 0x20;
			}
			if ((paneFlags & 0xffff & 0x200) != 0) {
				first |= 0x40;
			}
			int kind;
			// Short-circuit order matters: owner is read only when the pane is not hidden, and an
			// owner kind of 6 or 3 sets 0x80 just as hidden does.
			if (pane.hidden || (kind = pane.owner.kind) == 6 || kind == 3) {
				first |= 0x80;
			}
			paneData[0] = first;
			paneData[1] = (paneFlags & 0xffff & 0x80) != 0 ? (byte) 1 : (byte) 0;
			// Byte 2 carries state 1 or 2 as it is; any other state leaves it 0.
			int state = pane.state;
			if (state != 1) {
				if (state == 2) {
					paneData[2] = 2;
				}
			} else {
				paneData[2] = 1;
			}
			// Top row, left column and active row are four-byte ints at 6, 10 and 14, and zoom
			// takes two bytes at 18, followed by fixed values in bytes 20, 22 and 24.
			System.arraycopy(DocUtils.intToBytes(pane.topRow), 0, paneRecord.data, 6, 4);
			System.arraycopy(DocUtils.intToBytes(pane.leftColumn), 0, paneRecord.data, 10, 4);
			System.arraycopy(DocUtils.intToBytes(pane.activeRow), 0, paneRecord.data, 14, 4);
			System.arraycopy(DocUtils.intToBytes(pane.zoom()), 0, paneRecord.data, 18, 2);
			byte[] zoomData = paneRecord.data;
			zoomData[20] = 100;
			zoomData[22] = 60;
			zoomData[24] = 100;
			zoomData[26] = 0;
			paneRecord.writeTo(out);
			writeMargins(pane.pathBuilder, pane.hasMargins());
			writeSeries(pane.recordList);
			byte[] paneEnd = new byte[8];
			out.write(paneEnd, 0, BinaryRecord.encodeLength(0, 138, paneEnd) + 1);
		}
		byte[] panesEnd = new byte[8];
		out.write(panesEnd, 0, BinaryRecord.encodeLength(0, 134, panesEnd) + 1);
		WorkbookModel model = this.sheet;
		// The EffectRecord built from the worksheet and model goes out after the pane list and
		// before the column formats.
		new EffectRecord(worksheet, model).writeTo(out);

		ColumnSet columns = this.context.worksheet.cells.columns;
		// The column section is skipped when there are no explicit columns and the default column
		// is absent or not custom. Otherwise ids 390 and 391 bracket it, even if only the default
		// column is written.
		columnBlock: {
			if (columns.count() == 0) {
				Column2 defaultColumn = columns.defaultColumn;
				if (defaultColumn == null || !defaultColumn.isCustom()) {
					break columnBlock;
				}
			}
			byte[] columnsHeader = new byte[8];
			out.write(columnsHeader, 0, BinaryRecord.encodeLength(0, 390, columnsHeader) + 1);
			// A custom default column is wrapped in a new Column2, and only that object's first
			// field is reassigned for each gap. fallbackStart is its original first column;
			// without a fallback, 16383 is used, the highest column index this method writes.
			Column2 fallback = columns.defaultColumn;
			int fallbackStart;
			if (fallback != null) {
				if (fallback.isCustom()) {
					fallback = new Column2(fallback.first, this.context.worksheet, columns.widthInfo, fallback);
					fallbackStart = fallback.first;
				} else {
					fallback = null;
					fallbackStart = 16383;
				}
			} else {
				fallbackStart = 16383;
			}
			// nextColumn is the first column not yet covered by a written record.
			int nextColumn = 0;
			for (int k = 0; k < columns.count(); k++) {
				Column2 current = columns.columnAt(k);
				short firstColumn = current.first;
				// Fill the gap before this column with the default column format.
				if (firstColumn - nextColumn != 0 && fallback != null && firstColumn > fallbackStart) {
					// A gap is filled only when a fallback exists and the current column lies past
					// fallbackStart. The gap record starts at the later of nextColumn and
					// fallbackStart and ends one before the current column. For example, with
					// fallbackStart 0, nextColumn 3 and a column at 6, columns 3 to 5 get the
					// default format.
					if (nextColumn < fallbackStart) {
						nextColumn = fallbackStart;
					}
					fallback.first = (short) nextColumn;
					PacketBuilder gapBuilder = new PacketBuilder(2);
					gapBuilder.init(fallback, current.first - 1, StringUtil2.resolvePalette(this.sheet.palette),
							this.workbook.styleTable.indexMap);
					gapBuilder.writeTo(out);
				}
				// Consecutive columns that follow without a gap and compare equal by sameAs are
				// merged into one span. On a mismatch, k steps back one so the outer k++ lands on
				// that column. For example, equal columns 2, 3 and 4 followed by 7 give one record
				// for 2 to 4 and set nextColumn to 5, and column 7 is handled next.
				k++;
				int span = 0;
				for (; k < columns.count(); k++) {
					Column2 next = columns.columnAt(k);
					if (next.first != current.first + span + 1 || !current.sameAs(next)) {
						k--;
						break;
					}
					span++;
				}
				PacketBuilder builder = new PacketBuilder(2);
				builder.init(current, current.first + span, StringUtil2.resolvePalette(this.sheet.palette),
						this.workbook.styleTable.indexMap);
				builder.writeTo(out);
				nextColumn = current.first + span + 1;
			}
			// After the last column, the fallback covers from the later of nextColumn and
			// fallbackStart up to 16383; nothing is added once nextColumn has passed 16383.
			if (fallback != null && nextColumn <= 16383) {
				fallback.first = (short) (nextColumn >= fallbackStart ? nextColumn : fallbackStart);
				PacketBuilder builder = new PacketBuilder(2);
				builder.init(fallback, 16383, StringUtil2.resolvePalette(this.sheet.palette),
						this.workbook.styleTable.indexMap);
				builder.writeTo(out);
			}
			byte[] columnsEnd = new byte[8];
			out.write(columnsEnd, 0, BinaryRecord.encodeLength(0, 391, columnsEnd) + 1);
		}
		// Ids 145 and 146 bracket the cell data and are written even when there are no rows.
		byte[] dataHeader = new byte[8];
		out.write(dataHeader, 0, BinaryRecord.encodeLength(0, 145, dataHeader) + 1);

		Worksheet4 rowCells = this.context.worksheet.cells;
		androidx.fragment.app.z_2 rowIndex = rowCells.rowIndex;
		// Rows are visited in the order the cursor gives, until next() returns a negative number.
		if (rowIndex.b() > 0) {
			RowSet rows = rowCells.sheetData;
			Cursor3 rowIterator = rowIndex.r(-1, -1, false);
			while (true) {
				int rowNumber = rowIterator.next();
				if (rowNumber < 0) {
					break;
				}
				TableRow row = rows.rowAt(rowNumber);
				// When row.cells.b() is 0, the row record is written with first and last column 0
				// and no cell records follow.
				if (row.cells.b() == 0) {
					FieldSet emptyCells = row.cells;
					RecordPayload payload = new RecordPayload(4);
					payload.init(emptyCells, 0, 0, this.workbook.styleTable.indexMap);
					payload.writeTo(out);
					continue;
				}
				FieldSet fields = row.cells;
				// The row record carries the columns of its first and last keys. The cells are
				// then written one by one through an 18-byte buffer reused for each cell, with the
				// record id in byte 0 and the payload size in byte 1.
				RecordPayload payload = new RecordPayload(4);
				HashMap styleMap = this.workbook.styleTable.indexMap;
				payload.init(fields, fields.columnOf(fields.keyAt(0)), fields.columnOf(fields.keyAt(fields.b() - 1)),
						styleMap);
				payload.writeTo(out);
				Cursor3 cellIterator = fields.r(-1, -1, false);
				byte[] buffer = new byte[18];
				Cell7 previous = null;
				// withColumn starts at 1 and changes only when writeBlanks is true, so with
				// writeBlanks false each cell keeps its column field.
				int withColumn = 1;
				while (true) {
					int cellKey = cellIterator.next();
					if (cellKey < 0) {
						break;
					}
					Cell7 cell = new Cell7(cellKey, row);
					// Adjacent cells may omit their column index.
					if (this.writeBlanks) {
						if (previous != null && previous.value.code + 1 == cell.value.code) {
							withColumn = 0;
						} else {
							withColumn = 1;
						}
					}
					CellValue2 value = cell.value;
					int type = value.valueType;
					// Each value type has a full form with the column at offset 2 and a compact
					// form without it, four bytes shorter. For example, a type-1 number is id 5
					// with size 16 (column, style and double) or id 16 with size 12.
					switch (type) {
					case 0: {
						int offset = 6;
						if (withColumn != 0) {
							buffer[0] = 1;
							buffer[1] = 8;
							System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
						} else {
							buffer[0] = 12;
							buffer[1] = 4;
							offset = 2;
						}
						// styleMap.get is unboxed directly, so each cell's style index must be in
						// the map; only type 4 falls back to the entry for 15.
						System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, buffer, offset, 4);
						out.write(buffer, 0, offset + 4);
						break;
					}
					case 1:
					// Types 1 and 6 share a case: type 6 writes a four-byte int value and breaks
					// early, while type 1 continues to the eight-byte double below.
					case 6: {
						int offset = 6;
						if (type == 6) {
							if (withColumn != 0) {
								buffer[0] = 2;
								buffer[1] = 12;
								System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
							} else {
								buffer[0] = 13;
								buffer[1] = 8;
								offset = 2;
							}
							System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, buffer, offset, 4);
							int valueOffset = offset + 4;
							System.arraycopy(DocUtils.intToBytes((Integer) cell.value.data), 0, buffer, valueOffset, 4);
							out.write(buffer, 0, valueOffset + 4);
							break;
						}
						if (withColumn != 0) {
							buffer[0] = 5;
							buffer[1] = 16;
							System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
						} else {
							buffer[0] = 16;
							buffer[1] = 12;
							offset = 2;
						}
						System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, buffer, offset, 4);
						int valueOffset = offset + 4;
						byte[] number = DocUtils.doubleToBytes((Double) cell.value.data);
						System.arraycopy(number, 0, buffer, valueOffset, 8);
						out.write(buffer, 0, valueOffset + 8);
						break;
					}
					case 2: {
						int offset;
						if (withColumn != 0) {
							buffer[0] = 4;
							buffer[1] = 9;
							System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
							offset = 6;
						} else {
							buffer[0] = 15;
							buffer[1] = 5;
							offset = 2;
						}
						System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, buffer, offset, 4);
						int valueOffset = offset + 4;
						// A boolean takes one byte, so the record is 7 bytes in compact form or 11
						// in full form.
						buffer[valueOffset] = (byte) (cell.booleanValue() ? 1 : 0);
						out.write(buffer, 0, valueOffset + 1);
						break;
					}
					case 3: {
						// Error cells are always written in the full 11-byte form, whatever
						// withColumn holds. The error's index in CellStyleMapper.errorCodes
						// selects the byte at offset 10.
						CodeTable errors = CellStyleMapper.errorCodes;
						buffer[0] = 3;
						buffer[1] = 9;
						System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
						System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, buffer, 6, 4);
						switch (CellStyleMapper.errorCodes.indexOf(cell.errorValue())) {
						case 0:
							buffer[10] = 0;
							break;
						case 1:
							buffer[10] = 7;
							break;
						case 2:
							buffer[10] = 15;
							break;
						case 3:
							buffer[10] = 23;
							break;
						case 4:
							buffer[10] = 29;
							break;
						case 5:
							buffer[10] = 36;
							break;
						case 6:
							buffer[10] = 42;
							break;
						default:
							break;
						}
						out.write(buffer, 0, 11);
						break;
					}
					case 4: {
						int offset;
						if (withColumn != 0) {
							buffer[0] = 7;
							buffer[1] = 12;
							System.arraycopy(DocUtils.intToBytes(value.code), 0, buffer, 2, 4);
							offset = 6;
						} else {
							buffer[0] = 18;
							buffer[1] = 8;
							offset = 2;
						}
						Object styleIndex = styleMap.get(cell.getStyleIndex());
						if (styleIndex == null) {
							styleIndex = styleMap.get(15);
						}
						System.arraycopy(DocUtils.intToBytes((Integer) styleIndex), 0, buffer, offset, 4);
						int valueOffset = offset + 4;
						// Data that is not an ErrorRef is treated as absent and written as -1; the
						// byte count to write is the end offset returned by putInt.
						Object cellData = cell.value.data;
						if (!ErrorRef.class.isInstance(cellData)) {
							cellData = null;
						}
						ErrorRef ref = (ErrorRef) cellData;
						int end = ByteArrays.putInt(ref != null ? ref.index : -1, 0, buffer, valueOffset, 4, valueOffset, 4);
						out.write(buffer, 0, end);
						break;
					}
					case 5: {
						// For formula cells, the result kind picks the record id and the value
						// layout from offset 8. Offset then points at two flag bytes, and the
						// token bytes follow them.
						BinaryRecord formulaRecord = new PackedRecord(3, 0);
						BoxedValue boxed = (BoxedValue) cell.value.data;
						int length;
						// Special or reference values use a fixed 17-byte token area instead of
						// the full token array and set shortForm, so the copy step below rebuilds
						// that area.
						if (!boxed.isSpecial() && !boxed.isReference(false)) {
							length = boxed.tokens.length;
						} else {
							length = 17;
							shortForm = 1;
						}
						int offset;
						switch (boxed.kind) {
						case 0:
							formulaRecord.recordId = 8;
							// The 14 extra bytes cover column, style, the empty text written by
							// putString and the two flag bytes.
							length += 14;
							offset = OfficeMathUtil.putString("", formulaRecord.data = new byte[length], 8);
							break;
						case 1:
							formulaRecord.recordId = 9;
							// Number result: 8 bytes of column and style, the double at 8, flags
							// at 16, so the tokens start at 18.
							length += 18;
							formulaRecord.data = new byte[length];
							System.arraycopy(DocUtils.doubleToBytes((Double) boxed.payload), 0, formulaRecord.data, 8, 8);
							offset = 16;
							break;
						case 2:
							formulaRecord.recordId = 10;
							// Boolean and error results keep one byte at offset 8, so flags sit at
							// 9 and tokens at 11.
							length += 11;
							formulaRecord.data = new byte[length];
							if ((Boolean) boxed.payload) {
								formulaRecord.data[8] = 1;
							}
							offset = 9;
							break;
						case 3:
							formulaRecord.recordId = 11;
							length += 11;
							(formulaRecord.data = new byte[length])[8] = (Byte) boxed.payload;
							offset = 9;
							break;
						case 4: {
							formulaRecord.recordId = 8;
							String text = (String) boxed.payload;
							// Text results size the buffer with stringSize on top of 14 plus the
							// token length, and putString returns the offset where the flags
							// start.
							offset = OfficeMathUtil.putString(text,
									formulaRecord.data = new byte[RecordUtil.stringSize(text, 2, 14 + length)], 8);
							break;
						}
						case 6:
							formulaRecord.recordId = 9;
							length += 18;
							formulaRecord.data = new byte[length];
							// Kind 6 holds its result as an int, which decodePackedDouble turns
							// into the double written in the same layout as kind 1.
							System.arraycopy(DocUtils.doubleToBytes(ChartRenderer.decodePackedDouble((Integer) boxed.payload)),
									0, formulaRecord.data, 8, 8);
							offset = 16;
							break;
						default:
							offset = 0;
							break;
						}
						System.arraycopy(DocUtils.intToBytes(cell.value.code), 0, formulaRecord.data, 0, 4);
						System.arraycopy(DocUtils.intToBytes((Integer) styleMap.get(cell.getStyleIndex())), 0, formulaRecord.data, 4, 4);
						// A calculated result sets the first flag byte to 2, and offset then skips
						// both flag bytes.
						if (boxed.isCalculated()) {
							formulaRecord.data[offset] = 2;
						}
						offset += 2;
						// The short form writes a few fixed bytes and copies bytes 5 to 8 and 9 to
						// 10 of tokens, so tokens must hold at least 11 bytes. Otherwise the whole
						// token array is copied as it is.
						if (shortForm != 0) {
							byte[] formulaData = formulaRecord.data;
							formulaData[offset] = 5;
							formulaData[offset + 4] = 1;
							System.arraycopy(boxed.tokens, 5, formulaData, offset + 5, 4);
							formulaData[offset + 9] = 4;
							offset += 13;
							System.arraycopy(boxed.tokens, 9, formulaData, offset, 2);
						} else {
							byte[] bytes = boxed.tokens;
							System.arraycopy(bytes, 0, formulaRecord.data, offset, bytes.length);
						}
						formulaRecord.writeTo(out);
						break;
					}
					default:
						break;
					}
					// After the value record comes a formula record: always for array formulas,
					// and for other formulas only when the cell holds a boxed value whose
					// hasFormula is true.
					if (cell.hasFormula()) {
						BinaryRecord formula;
						if (cell.isArrayFormula()) {
							formula = new DataRecord((RawCell) cell.formula());
							formula.writeTo(out);
						} else {
							CellValue2 current = cell.value;
							if (current.valueType == 5 && ((BoxedValue) current.data).hasFormula()) {
								formula = new EffectRecord((RawCell) cell.formula());
								formula.writeTo(out);
							}
						}
					}
					// shortForm is declared outside both loops, so it must be reset here, or the
					// next formula cell would reuse the short token layout.
					shortForm = 0;
					previous = cell;
				}
			}
		}
		byte[] dataEnd = new byte[8];
		out.write(dataEnd, 0, BinaryRecord.encodeLength(0, 146, dataEnd) + 1);

		// The PacketBuilder record is written only with a non-empty key, while FieldWriter is
		// written for any non-null protection object.
		StyleFlags protection = this.context.worksheet.protection;
		if (protection != null) {
			KeyBlock key = protection.key;
			if (key != null && !StringUtil.isEmpty(key.value)) {
				new PacketBuilder(protection).writeTo(out);
			}
			new FieldWriter(protection).writeTo(out);
		}

		// Each content part is written as an IndexRecord, with no surrounding list ids.
		RecordList2 contentParts = this.context.worksheet.contentParts;
		if (contentParts.count() != 0) {
			for (int k = 0; k < contentParts.count(); k++) {
				ContentPart part = (ContentPart) contentParts.items.get(k);
				new IndexRecord(part).writeTo(out);
			}
		}

		// After the BinaryRecordFlagged header, each table is followed by its ranges and an int
		// record 503, and 501 closes the list.
		TableModel tables = this.context.worksheet.tables;
		if (tables != null && tables.count() != 0) {
			new BinaryRecordFlagged(tables).writeTo(out);
			for (HyperlinkInfo2 table : (Iterable<HyperlinkInfo2>) tables) {
				new BinaryRecord4Writer(table).writeTo(out);
				for (RangeInfo range : (Iterable<RangeInfo>) table.ranges) {
					new TableItemRecord(range).writeTo(out);
				}
				BinaryRecord.writeInt(503, out);
			}
			BinaryRecord.writeInt(501, out);
		}

		// The filter goes through the static writeProperties, using this writer's out.
		if (worksheet.hasAutoFilter()) {
			writeProperties(worksheet.autoFilter(), out);
		}

		// Each scenario entry writes its own record, optional margins (enabled by its flag 0x08)
		// and series, then its info and row and column ranges, closing with id 424. Ids 422 and
		// 425 bracket the list.
		Workbook2 current = this.context.worksheet;
		RecordList2 scenarios = current.scenarios;
		if (scenarios != null && scenarios.count() != 0) {
			byte[] scenariosHeader = new byte[8];
			out.write(scenariosHeader, 0, BinaryRecord.encodeLength(0, 422, scenariosHeader) + 1);
			for (CustomSheetView state : (Iterable<CustomSheetView>) current.scenarios) {
				new PacketBuilder(state).writeTo(out);
				SheetPane margins = state.settings.margins;
				if (margins != null) {
					writeMargins(margins, (state.flags & 0xffff & 8) != 0);
				}
				RecordList series = state.settings.series;
				if (series != null) {
					writeSeries(series);
				}
				writeRanges(state.info, state.name, state.rowRanges, state.columnRanges);
				byte[] stateEnd = new byte[8];
				out.write(stateEnd, 0, BinaryRecord.encodeLength(0, 424, stateEnd) + 1);
			}
			byte[] scenariosEnd = new byte[8];
			out.write(scenariosEnd, 0, BinaryRecord.encodeLength(0, 425, scenariosEnd) + 1);
		}

		RecordList2 merged = worksheet.cells.mergedRegions;
		if (merged != null && merged.count() != 0) {
			MergedRegions regions = worksheet.cells.mergedRegions;
			// The region count is written as four bytes right after the header with id 177, then
			// one record per region, then the closing id 178.
			byte[] countBytes = DocUtils.intToBytes(regions.count());
			byte[] mergeHeader = new byte[8];
			android.support.v4.media.a_2.i(0, 177, mergeHeader, 4, mergeHeader, out, mergeHeader, 0);
			out.write(countBytes, 0, 4);
			for (int k = 0; k < regions.count(); k++) {
				CellArea region = regions.regionAt(k);
				new BinaryRecord2Writer(region).writeTo(out);
			}
			byte[] mergeEnd = new byte[8];
			out.write(mergeEnd, 0, BinaryRecord.encodeLength(0, 178, mergeEnd) + 1);
		}

		// The non-extended conditional format records are written here; writeShapes writes the
		// extended ones near the end of the sheet.
		if (worksheet.formatData != null && worksheet.conditionalFormats().count() != 0) {
			writeImages(worksheet);
		}

		if (worksheet.validations.count() != 0 && worksheet.validations.count() != 0) {
			// An 18-byte list record with the validation count at offset 14; each validation
			// follows as one record, and id 574 closes the list.
			BinaryRecord listRecord = new BinaryRecord4(0, 0);
			RecordList2 validations = worksheet.validations;
			listRecord.data = new byte[18];
			System.arraycopy(DocUtils.intToBytes(validations.count()), 0, listRecord.data, 14, 4);
			listRecord.writeTo(out);
			for (int k = 0; k < worksheet.validations.count(); k++) {
				CellValidation validation = worksheet.validations.elementAt(k);
				BinaryRecord validationRecord = new ListRecord();
				int size = com.itextpdf.text.pdf.a_2.c(validation.ranges.count, 16, 4, 20);
				// Each present string adds its encoded size. A null formula reserves eight bytes,
				// and a present one adds its own length.
				String errorTitle = validation.errorTitle;
				if (errorTitle != null) {
					size = RecordUtil.stringSize(errorTitle, 2, size);
				}
				String errorMessage = validation.errorMessage;
				if (errorMessage != null) {
					size = RecordUtil.stringSize(errorMessage, 2, size);
				}
				String promptTitle = validation.promptTitle;
				if (promptTitle != null) {
					size = RecordUtil.stringSize(promptTitle, 2, size);
				}
				String promptMessage = validation.promptMessage;
				if (promptMessage != null) {
					size = RecordUtil.stringSize(promptMessage, 2, size);
				}
				byte[] formula1 = validation.formula1;
				if (formula1 != null) {
					size += formula1.length;
				} else {
					size += 8;
				}
				byte[] formula2 = validation.formula2;
				if (formula2 != null) {
					size += formula2.length;
				} else {
					size += 8;
				}
				validationRecord.data = new byte[size];
				// The first four bytes pack the settings. The type sits in the low bits, error
				// style 0 becomes 0x20 and 2 becomes 0x10, 0x100 marks allowBlank and 0x200 a
				// hidden drop-down. The IME mode is shifted by 10, 0x40000 and 0x80000 mark input
				// and error messages, and the operator code is shifted by 20.
				long typeBits;
				switch (validation.type) {
				case 1:
					typeBits = 1L;
					break;
				case 2:
					typeBits = 2L;
					break;
				case 3:
					typeBits = 3L;
					break;
				case 4:
					typeBits = 4L;
					break;
				case 5:
					typeBits = 5L;
					break;
				case 6:
					typeBits = 6L;
					break;
				case 7:
					typeBits = 7L;
					break;
				default:
					typeBits = 0L;
					break;
				}
				long bits = typeBits | 0L;
				int errorStyle = validation.errorStyle;
				long withStyle = bits | (errorStyle != 0 ? errorStyle != 1 && errorStyle == 2 ? 16L : 0L : 32L);
				if (validation.allowBlank) {
					withStyle |= 0x100L;
				}
				if (!validation.showDropDown) {
					withStyle |= 0x200L;
				}
				int imeMode = validation.imeMode;
				long imeBits;
				if (imeMode != 0) {
					if (imeMode == 1) {
						imeBits = 1L;
					} else if (imeMode == 2) {
						imeBits = 2L;
					} else {
						imeBits = 0L;
					}
				} else {
					imeBits = 0L;
				}
				long withIme = withStyle | imeBits << 10 & 0xffffffffL;
				if (validation.showInput) {
					withIme |= 0x40000L;
				}
				if (validation.showError) {
					withIme |= 0x80000L;
				}
				// Operators are remapped 1 to 2, 2 to 4, 3 to 6, 4 to 5, 5 to 7, 7 to 1, 8 to 3,
				// and anything else to 0. For example, type 3, error style 0, allowBlank, a shown
				// drop-down, showInput, showError and operator 1 give 3 | 0x20 | 0x100 | 0x40000 |
				// 0x80000 | 0x200000 = 0x2C0123.
				long operatorBits;
				switch (validation.operator) {
				case 1:
					operatorBits = 2L;
					break;
				case 2:
					operatorBits = 4L;
					break;
				case 3:
					operatorBits = 6L;
					break;
				case 4:
					operatorBits = 5L;
					break;
				case 5:
					operatorBits = 7L;
					break;
				case 7:
					operatorBits = 1L;
					break;
				case 8:
					operatorBits = 3L;
					break;
				default:
					operatorBits = 0L;
					break;
				}
				System.arraycopy(DocUtils.longToBytes(withIme | operatorBits << 20 & 0xffffffffL), 0, validationRecord.data, 0, 4);
				// Ranges go from offset 4, then the four strings and the formulas in order, and
				// each putNullableString returns where the next field starts. A null formula1
				// leaves its eight reserved bytes zero, so formula2 still lands after them.
				OfficeMathUtil.putRanges(validation.ranges, validationRecord.data, 4);
				int offset = com.itextpdf.text.pdf.a_2.c(validation.ranges.count, 16, 4, 4);
				offset = OfficeMathUtil.putNullableString(validation.errorTitle, validationRecord.data, offset);
				offset = OfficeMathUtil.putNullableString(validation.errorMessage, validationRecord.data, offset);
				offset = OfficeMathUtil.putNullableString(validation.promptTitle, validationRecord.data, offset);
				offset = OfficeMathUtil.putNullableString(validation.promptMessage, validationRecord.data, offset);
				if (formula1 != null) {
					System.arraycopy(formula1, 0, validationRecord.data, offset, formula1.length);
					offset += formula1.length;
				} else {
					offset += 8;
				}
				if (formula2 != null) {
					System.arraycopy(formula2, 0, validationRecord.data, offset, formula2.length);
				}
				validationRecord.writeTo(out);
			}
			byte[] validationsEnd = new byte[8];
			out.write(validationsEnd, 0, BinaryRecord.encodeLength(0, 574, validationsEnd) + 1);
		}

		// Defined names, page break ranges and then the drawing, text, format and control
		// relationship records follow in this order, each only when its value is present.
		ArrayList definedNames = this.context.definedNames;
		if (definedNames != null && definedNames.size() > 0) {
			writeDefinedNames();
		}

		Info info = worksheet.info();
		String sheetName = this.context.sheetName;
		Worksheet4 breaks = worksheet.cells;
		writeRanges(info, sheetName, breaks.rowBreaks, breaks.columnBreaks);
		DrawingContext drawing = this.context.drawing;
		if (drawing != null) {
			String relId = drawing.relId;
			if (relId != null) {
				new ValueRecord(relId, 3).writeTo(out);
			}
		}
		String textRelId = this.context.textRelId;
		if (textRelId != null) {
			new TextRecord(textRelId).writeTo(out);
		}
		String formatRelId = this.context.formatRelId;
		if (formatRelId != null) {
			new ExtendedFormatRecord(formatRelId).writeTo(out);
		}
		String controlRelId = this.context.controlRelId;
		if (controlRelId != null) {
			new ControlRecord(controlRelId).writeTo(out);
		}
		// These trailing sections each check their own source and write nothing when it is empty.
		writeComments();
		writeFormats();
		writeGroups();
		writeShapes();
		writeDataValidations();
		writeSlicers();
		byte[] sheetEnd = new byte[8];
		out.write(sheetEnd, 0, BinaryRecord.encodeLength(0, 130, sheetEnd) + 1);
		// Clearing happens after the closing record, so no step above reads emptied cells.
		if (this.workbook.options.clearAfterWrite) {
			this.context.worksheet.cells.clear();
		}
	}

	/**
	 * Writes one record per holder: kind at byte 0, then first, last and index as ints at 4, 8 and
	 * 12, then the ranges from 16 through putRangeList. The buffer is 20 bytes plus 16 per range,
	 * and a null list writes nothing.
	 */
	public final void writeSeries(RecordList series) {
		if (series == null) {
			return;
		}
		for (int i = 0; i < series.count(); i++) {
			StyleRecordHolder holder = series.recordAt(i);
			BinaryRecord record = new BinaryRecord4Writer(4);
			(record.data = new byte[holder.ranges.size() * 16 + 20])[0] = holder.kind;
			System.arraycopy(DocUtils.intToBytes(holder.first), 0, record.data, 4, 4);
			System.arraycopy(DocUtils.intToBytes(holder.last), 0, record.data, 8, 4);
			System.arraycopy(DocUtils.intToBytes(holder.index), 0, record.data, 12, 4);
			OfficeMathUtil.putRangeList(16, holder.ranges, record.data);
			record.writeTo(out);
		}
	}

	/**
	 * Writes a sheet's info and two range lists. With info, three records precede the lists, and a
	 * FieldWriter plus closing id 480 follow them. Each non-empty list gets its own header,
	 * 20-byte records of id, min and max with byte 12 set to 1, and a closing id: 393 for rows,
	 * 395 for columns. writeRecords passes the sheet's breaks, and each scenario passes its own
	 * ranges.
	 */
	public final void writeRanges(Info info, String name, RowRangeList rowRanges, ColorScale columnRanges) {
		if (info != null) {
			new PropertiesRecord(info).writeTo(out);
			new AxisRecord(info).writeTo(out);
			new BinaryRecord2(info, name).writeTo(out);
		}
		if (rowRanges != null && rowRanges.count() > 0) {
			new ListHeaderRecord(rowRanges).writeTo(out);
			for (int i = 0; i < rowRanges.count(); i++) {
				BinaryRecord record = new BinaryRecord2(0);
				IntRange range = rowRanges.itemAt(i);
				record.data = new byte[20];
				System.arraycopy(DocUtils.intToBytes(range.id), 0, record.data, 0, 4);
				System.arraycopy(DocUtils.intToBytes(range.min), 0, record.data, 4, 4);
				System.arraycopy(DocUtils.intToBytes(range.max), 0, record.data, 8, 4);
				record.data[12] = 1;
				record.writeTo(out);
			}
			byte[] endHeader = new byte[8];
			out.write(endHeader, 0, BinaryRecord.encodeLength(0, 393, endHeader) + 1);
		}
		if (columnRanges != null && columnRanges.count() > 0) {
			new ListRecord(columnRanges).writeTo(out);
			for (int i = 0; i < columnRanges.count(); i++) {
				BinaryRecord record = new BinaryRecord2(0);
				IndexRange2 range = columnRanges.itemAt(i);
				record.data = new byte[20];
				System.arraycopy(DocUtils.intToBytes(range.id), 0, record.data, 0, 4);
				System.arraycopy(DocUtils.intToBytes(range.min), 0, record.data, 4, 4);
				System.arraycopy(DocUtils.intToBytes(range.max), 0, record.data, 8, 4);
				record.data[12] = 1;
				record.writeTo(out);
			}
			byte[] endHeader = new byte[8];
			out.write(endHeader, 0, BinaryRecord.encodeLength(0, 395, endHeader) + 1);
		}
		if (info != null) {
			FieldWriter writer = new FieldWriter(3);
			writer.init(info);
			writer.writeTo(out);
			byte[] endHeader = new byte[8];
			out.write(endHeader, 0, BinaryRecord.encodeLength(0, 480, endHeader) + 1);
		}
	}

	/**
	 * Writes a 29-byte record: left and right as doubles, top and bottom as ints at 16 and 20, and
	 * orientation at 24. The flag byte at 28 is 1 when enabled, or 3 when enabled and property
	 * flag 0x100 is set; when disabled it stays 0.
	 */
	public final void writeMargins(SheetPane margins, boolean enabled) {
		if (margins == null) {
			return;
		}
		BinaryRecord record = new ValueRecord();
		int scaled = (context.worksheet.properties().flags & 0xffff & 0x100) != 0 ? 1 : 0;
		record.data = new byte[29];
		System.arraycopy(DocUtils.doubleToBytes(margins.left), 0, record.data, 0, 8);
		System.arraycopy(DocUtils.doubleToBytes(margins.right), 0, record.data, 8, 8);
		System.arraycopy(DocUtils.intToBytes(margins.top), 0, record.data, 16, 4);
		System.arraycopy(DocUtils.intToBytes(margins.bottom), 0, record.data, 20, 4);
		byte[] data = record.data;
		data[24] = margins.orientation;
		if (enabled) {
			byte flags = data[28] |= 1;
			if (scaled != 0) {
				data[28] = (byte) (flags | 2);
			}
		}
		record.writeTo(out);
	}

	/**
	 * Writes the conditional formats in the non-extended layout, after calling refresh(null) on
	 * the list; formats whose state(false) is not 0 are skipped. Each format gets a header with
	 * rule count, pivot flag and ranges. Each rule then gets a record with its type codes,
	 * formulas and text, sub-records for types 2, 3 and 4 with extended false, and closing id 464,
	 * and each format ends with id 462.
	 */
	public final void writeImages(Workbook2 worksheet) {
		if (worksheet.conditionalFormats().count() == 0) {
			return;
		}
		worksheet.conditionalFormats().refresh(null);
		for (int i = 0; i < worksheet.conditionalFormats().count(); i++) {
			ConditionalFormats formats = worksheet.conditionalFormats().elementAt(i);
			if (formats.state(false) == 0) {
				BinaryRecord record = new IndexRecord(0);
				record.data = new byte[formats.ranges.count * 16 + 12];
				System.arraycopy(DocUtils.intToBytes(formats.ruleCount), 0, record.data, 0, 4);
				if (formats.pivot) {
					record.data[4] = 1;
				}
				OfficeMathUtil.putRanges(formats.ranges, record.data, 8);
				record.writeTo(out);
				for (int ruleIndex = 0; ruleIndex < formats.ruleCount;) {
					ConditionalFormatRule rule = formats.getRule(ruleIndex);
					BinaryRecord ruleRecord = new DocumentRecord(0, 0);
					int type = rule.type;
					byte[] formula1 = rule.formula1;
					byte[] formula2 = rule.formula2;
					String text = rule.text;
					// The size is 42 fixed bytes plus both formulas plus the text, or plus 4 bytes
					// when there is no text. For example, formulas of 10 and 6 bytes with no text
					// give 42 + 10 + 6 + 4 = 62.
					int length = 42;
					if (formula1 != null) {
						length = 42 + formula1.length;
					}
					if (formula2 != null) {
						length += formula2.length;
					}
					if (text != null) {
						length = RecordUtil.stringSize(text, 2, 4 + length);
					} else {
						length += 4;
					}
					byte[] data = new byte[length];
					ruleRecord.data = data;
					switch (type) {
					case 0:
						data[0] = 1;
						data[4] = 0;
						data[16] = (byte) OperatorCodes.operatorCode(rule.operator);
						break;
					case 1:
						data[0] = 2;
						data[4] = 0;
						break;
					case 2:
						data[0] = 3;
						data[4] = 2;
						break;
					case 3:
						data[0] = 4;
						data[4] = 3;
						break;
					case 4:
						data[0] = 6;
						data[4] = 4;
						break;
					case 5:
						data[0] = 5;
						data[4] = 5;
						data[16] = (byte) rule.extension().rank;
						break;
					case 6:
						data[0] = 2;
						data[4] = 7;
						break;
					case 7:
						data[0] = 2;
						data[4] = 27;
						break;
					case 8:
						data[0] = 2;
						data[4] = 8;
						data[16] = 0;
						break;
					case 9:
						data[0] = 2;
						data[4] = 8;
						data[16] = 1;
						break;
					case 10:
						data[0] = 2;
						data[4] = 8;
						data[16] = 2;
						break;
					case 11:
						data[0] = 2;
						data[4] = 8;
						data[16] = 3;
						break;
					case 12:
						data[0] = 2;
						data[4] = 9;
						break;
					case 13:
						data[0] = 2;
						data[4] = 10;
						break;
					case 14:
						data[0] = 2;
						data[4] = 11;
						break;
					case 15:
						data[0] = 2;
						data[4] = 12;
						break;
					case 16:
						switch (rule.timePeriod) {
						case 0:
							data[0] = 2;
							data[4] = 15;
							break;
						case 1:
							data[0] = 2;
							data[4] = 17;
							break;
						case 2:
							data[0] = 2;
							data[4] = 16;
							break;
						case 3:
							data[0] = 2;
							data[4] = 18;
							break;
						case 4:
							data[0] = 2;
							data[4] = 24;
							break;
						case 5:
							data[0] = 2;
							data[4] = 19;
							break;
						case 6:
							data[0] = 2;
							data[4] = 20;
							break;
						case 7:
							data[0] = 2;
							data[4] = 21;
							break;
						case 8:
							data[0] = 2;
							data[4] = 23;
							break;
						case 9:
							data[0] = 2;
							data[4] = 22;
							break;
						default:
							data[0] = 2;
							data[4] = 15;
							break;
						}
						break;
					case 17: {
						AverageRule level = rule.aboveAverage();
						System.arraycopy(DocUtils.intToBytes(level.deviation), 0, data, 16, 4);
						if (level.above) {
							if (level.equal) {
								data[0] = 2;
								data[4] = 29;
							} else {
								data[0] = 2;
								data[4] = 25;
							}
						} else if (level.equal) {
							data[0] = 2;
							data[4] = 30;
						} else {
							data[0] = 2;
							data[4] = 26;
						}
						break;
					}
					default:
						break;
					}
					// Unlike the extended layout, priority and style are written for every type,
					// including 3.
					System.arraycopy(DocUtils.intToBytes(rule.priority), 0, data, 8, 4);
					System.arraycopy(DocUtils.intToBytes(rule.styleIndex), 0, data, 12, 4);
					byte flags;
					if (rule.stopIfTrue) {
						flags = (byte) 2;
					} else {
						flags = 0;
					}
					if (rule.extension() != null && rule.extension().percent) {
						flags |= 8;
					}
					if (rule.extension() != null && rule.extension().bottom) {
						flags |= 0x10;
					}
					data[28] = flags;
					// The first four bytes of each formula are also copied into the fixed part at
					// 30 and 34, so a present formula must be at least four bytes long; the full
					// formulas follow the text.
					if (formula1 != null) {
						System.arraycopy(formula1, 0, data, 30, 4);
					}
					if (formula2 != null) {
						System.arraycopy(formula2, 0, data, 34, 4);
					}
					int offset = OfficeMathUtil.putNullableString(text, data, 42);
					if (formula1 != null) {
						System.arraycopy(formula1, 0, data, offset, formula1.length);
						offset += formula1.length;
					}
					if (formula2 != null) {
						System.arraycopy(formula2, 0, data, offset, formula2.length);
					}
					ruleRecord.writeTo(out);
					int ruleType = rule.type;
					if (ruleType == 4) {
						TickMarkManager iconSet = rule.tickMarks;
						ExtendedRecordHeader iconHeader = new ExtendedRecordHeader(false);
						iconHeader.init(iconSet);
						iconHeader.writeTo(out);
						for (int k = 0; k < iconSet.thresholds.count(); k++) {
							writeAnchor(iconSet.thresholds.itemAt(k), false);
						}
						byte[] iconEnd = new byte[8];
						out.write(iconEnd, 0, BinaryRecord.encodeLength(0, 466, iconEnd) + 1);
					} else if (ruleType == 3) {
						DataValidation bar = rule.dataBar();
						new PropertiesRecord(bar, false).writeTo(out);
						writeAnchor(bar.minValue, false);
						writeAnchor(bar.maxValue, false);
						new EffectRecord(bar.barColor, this.sheet, false).writeTo(out);
						byte[] barEnd = new byte[8];
						out.write(barEnd, 0, BinaryRecord.encodeLength(0, 468, barEnd) + 1);
						new BeginRecord(2).writeTo(out);
						new GuidRecord(rule.guid.toByteArray()).writeTo(out);
						byte[] blockEnd = new byte[8];
						out.write(blockEnd, 0, BinaryRecord.encodeLength(0, 36, blockEnd) + 1);
					} else if (ruleType == 2) {
						SeriesState scale = rule.colorScale;
						byte[] scaleHeader = new byte[8];
						out.write(scaleHeader, 0, BinaryRecord.encodeLength(0, 469, scaleHeader) + 1);
						writeAnchor(scale.min, false);
						CellFormula mid = scale.mid;
						if (mid != null) {
							writeAnchor(mid, false);
						}
						writeAnchor(scale.max, false);
						new EffectRecord(scale.minColor, this.sheet, false).writeTo(out);
						if (scale.mid != null) {
							new EffectRecord(scale.midColor, this.sheet, false).writeTo(out);
						}
						new EffectRecord(scale.maxColor, this.sheet, false).writeTo(out);
						byte[] scaleEnd = new byte[8];
						out.write(scaleEnd, 0, BinaryRecord.encodeLength(0, 470, scaleEnd) + 1);
					}
					byte[] ruleEnd = new byte[8];
					// Writes the rule's end record and returns the next rule index.
					ruleIndex = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 464, ruleEnd, 1, out, ruleEnd, 0, ruleIndex, 1);
				}
				byte[] formatEnd = new byte[8];
				out.write(formatEnd, 0, BinaryRecord.encodeLength(0, 462, formatEnd) + 1);
			}
		}
	}

	/**
	 * Writes one value anchor for a colour scale, data bar or icon set; extended is true from
	 * writeShapes and false from writeImages, and selects the matching AnchorRecord layout.
	 */
	public final void writeAnchor(CellFormula formula, boolean extended) {
		new AnchorRecord(formula, extended).writeTo(out);
	}
}
