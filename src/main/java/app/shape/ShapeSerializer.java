/*
 * Serializes a sheet's drawing shapes into binary drawing records and object records, all written
 * to a Sink. The constructor scans the shape list to prebuild `header`, a byte array of connection
 * rules. writeShapes first completes each shape's attribute map, then writes every top-level shape
 * through writeShape or writeGroup, which recurse into group children and keep groupStack in step,
 * and finally appends `header`. writeShape writes the container, anchor and object record for one
 * shape, then calls writeRecordFor. writeRecordFor chooses a text source and passes it to
 * writeTextRun, which writes the text records.
 */
package app.shape;

import app.bits.BitWriter;
import app.buffer.ByteCopier;
import app.util.ListUtil;
import app.io.ByteSource;
import app.shape.MathUtil;
import app.table.LookupTable;
import app.util.DocUtils;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ShapeSerializer
{
	public Workbook3 workbook;
	public Worksheet2 sheet;
	public ShapeList shapes;
	/**
	 * Every record this class produces goes to this sink, in call order.
	 */
	public Sink output;
	/**
	 * Rule bytes built by the constructor and appended at the end of writeShapes; stays null when
	 * no shape needs a rule, and then nothing is appended.
	 */
	public byte[] header;
	/**
	 * Handed to every WidgetWriter and to the lazily built SheetState.
	 */
	public ByteSource drawingContext;
	/**
	 * Holds a ViewGroupRange for each group currently being written: writeShape pushes a group's
	 * layout, and writeGroup pops it after the group's children, so the depth equals the current
	 * nesting depth.
	 */
	public ArrayList groupStack;
	public CopyableOptions styleTable;
	/**
	 * Created for the first type-5 shape in writeRecordFor and reused for every later one.
	 */
	public SheetState textBoxWriter;

	/**
	 * Stores the collaborators, then builds `header` in two passes over the shapes: the first pass
	 * only totals the body size and rule count, and the second fills the bytes. Both switches must
	 * treat each fill type the same way, or the second pass overruns the array or leaves gaps.
	 */
	public ShapeSerializer(Workbook3 paramWorkbook, Worksheet2 paramWorksheet2, ShapeList paramShapeList, Sink paramStreamWriter, CopyableOptions paramStyleTable, ByteSource paramDrawingEnumerator)
	{
		workbook = paramWorkbook;
		sheet = paramWorksheet2;
		shapes = paramShapeList;
		output = paramStreamWriter;
		drawingContext = paramDrawingEnumerator;
		groupStack = new ArrayList();
		styleTable = paramStyleTable;
		// i10 sums the body bytes and i8 counts rules. Three anchored type-20 shapes and two
		// type-19 shapes give i10 = 3*32 + 2*16 = 128 and i8 = 5.
		int i10 = 0;
		int i8 = 0;

		// Size the solver container: one rule per arc, callout and connector shape
		for(Iterator loc_itr = shapes.iterator(); loc_itr.hasNext(); )
		{
			SheetShape localShape1 = (SheetShape)loc_itr.next();
			switch(localShape1.getFillType())
			{
			case 19: 
			case 83: 
			case 106: 
			case 41: 
			case 42: 
			case 43: 
			case 44: 
			case 45: 
			case 46: 
			case 47: 
			case 48: 
			case 49: 
			case 50: 
			case 51: 
			case 52: 
			case 61: 
			case 62: 
			case 63: 
			case 77: 
			case 78: 
			case 79: 
			case 80: 
			case 81: 
			case 178: 
			case 179: 
			case 180: 
			case 181: 
				i10 += 16;
				break;

			case 32: 
			case 33: 
			case 34: 
			case 35: 
			case 36: 
			case 37: 
			case 38: 
			case 39: 
			case 40: 
				i10 += 32;
				break;

			case 20: 
				// A type-20 shape without an anchor gets no rule; `continue` also skips the rule
				// count below.
				if(localShape1.anchor == null) continue;
				i10 += 32;
				break;

			default: 
				continue;
			}
			// Reached only through `break`, so shapes that hit `continue` are not counted.
			i8++;
		}

		if(i10 != 0)
		{
			header = new byte[8 + i10];
			// The count is split over the first two bytes: its low four bits go in the high nibble
			// of byte 0, above a fixed 0xF, and the rest goes in byte 1. For 5 rules byte 0 is
			// 0x5F and byte 1 is 0; for 20 rules they are 0x4F and 1.
			header[0] = ((byte)(0xF | (i8 & 0xF) << 4));
			header[1] = ((byte)(i8 >> 4));
			header[2] = 5;
			header[3] = -16;
			// Bytes 4–7 hold the body length i10, which excludes this 8-byte header.
			System.arraycopy(DocUtils.intToBytes(i10), 0, header, 4, 4);

			// Eight 0xFF bytes, copied into both offset fields of a connector rule that has no
			// resolved endpoints.
			byte[] arrayOfByte1 = { -1, -1, -1, -1, -1, -1, -1, -1 };
			// i3 is the write position. It starts just past the 8-byte header and advances by
			// exactly the size the first pass counted for each shape.
			int i3 = 8;

			for(int i6 = 0; i6 < shapes.count(); i6++)
			{
				SheetShape localShape11 = shapes.getShape(i6);
				switch(localShape11.getFillType())
				{
				case 19: 
					// A 16-byte rule: an 8-byte record header whose byte 4 sets a body length of
					// 8, then the shape id twice, at +8 and +12. Type 19 differs from the next
					// group of types only in byte 2.
					header[(i3 + 2)] = 20;
					header[(i3 + 3)] = -16;
					header[(i3 + 4)] = 8;
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3 + 8, 4);
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3 + 12, 4);
					i3 += 16;
					break;

				case 83: 
				case 106: 
				case 41: 
				case 42: 
				case 43: 
				case 44: 
				case 45: 
				case 46: 
				case 47: 
				case 48: 
				case 49: 
				case 50: 
				case 51: 
				case 52: 
				case 61: 
				case 62: 
				case 63: 
				case 77: 
				case 78: 
				case 79: 
				case 80: 
				case 81: 
				case 178: 
				case 179: 
				case 180: 
				case 181: 
					header[(i3 + 2)] = 23;
					header[(i3 + 3)] = -16;
					header[(i3 + 4)] = 8;
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3 + 8, 4);
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3 + 12, 4);
					i3 += 16;
					break;

				case 20: 
				case 32: 
				case 33: 
				case 34: 
				case 35: 
				case 36: 
				case 37: 
				case 38: 
				case 39: 
				case 40: 
					// Mirrors the first pass, which gave anchorless type-20 shapes no space.
					if((localShape11.getFillType() == 20) && (localShape11.anchor == null)) break;
					// A 32-byte rule: an 8-byte header declaring length 24, then a body with the
					// shape's own id at +0 and +12, the start and end shape ids at +4 and +8, and
					// the two connection offsets at +16 and +20.
					header[i3] = 1;
					header[(i3 + 2)] = 18;
					header[(i3 + 3)] = -16;
					header[(i3 + 4)] = 24;
					i3 += 8;
					ShapeAnchor localShapeAnchor = localShape11.anchor;
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3, 4);
					System.arraycopy(DocUtils.intToBytes(localShape11.properties.spRecord.shapeId), 0, header, i3 + 12, 4);
					int startIndex;
					// Endpoints are filled only when both startShape and endShape are not -1. They
					// are list indexes, which shapes.getShape turns into shape ids.
					if((localShapeAnchor != null) && ((startIndex = localShapeAnchor.startShape) != -1) && (localShapeAnchor.endShape != -1))
					{
						System.arraycopy(DocUtils.intToBytes(shapes.getShape(startIndex).properties.spRecord.shapeId), 0, header, i3 + 4, 4);
						System.arraycopy(DocUtils.intToBytes(shapes.getShape(localShapeAnchor.endShape).properties.spRecord.shapeId), 0, header, i3 + 8, 4);
						System.arraycopy(DocUtils.intToBytes(localShapeAnchor.startOffset), 0, header, i3 + 16, 4);
						System.arraycopy(DocUtils.intToBytes(localShapeAnchor.endOffset), 0, header, i3 + 20, 4);
					}
					else
					{
						// Without both endpoints, the id slots at +4 and +8 stay zero and both
						// offsets become all 0xFF.
						System.arraycopy(arrayOfByte1, 0, header, i3 + 16, 8);
					}
					i3 += 24;
					break;

				default: 
					break;
				}
			}
		}
	}

	/**
	 * Writes the whole drawing in two passes. The first pass completes each shape's attribute map
	 * (freeform geometry, text margins, fill and line) and then calls writeTo on its properties.
	 * The second pass writes each top-level shape; group children are reached through writeGroup.
	 * The constructor-built header goes last.
	 */
	public final void writeShapes(CopyableOptions paramStyleTable)
	{
		Iterator loc_itr1 = shapes.iterator();
		// Only the first top-level shape written gets the drawing header from
		// ChunkWriter.writeHeader.
		boolean isFirst = true;
		while(loc_itr1.hasNext())
		{
			DocumentProperties properties = ((SheetShape)loc_itr1.next()).properties;
			SheetShape localShape = properties.owner;
			EntryArchive localObject = localShape.sizing;
			// Geometry is rebuilt only for fill type 0 whose sizing data is available and carries
			// a guide tree.
			if((localShape.getFillType() == 0) && (localObject != null) && (localObject.isAvailable()))
			{
				GuideTree shapeTree = ((ShapeGuides)localObject).shapeTree;
				if(shapeTree != null)
				{
					// computeBounds must run first so that maxCol and minRow hold the extents
					// written into entries 322 and 323.
					shapeTree.computeBounds();
					properties.getAttributes().putEntry(320, 0, 0);
					properties.getAttributes().putEntry(321, 0, 0);
					properties.getAttributes().putEntry(322, 0, (int)shapeTree.maxCol);
					properties.getAttributes().putEntry(323, 0, (int)shapeTree.minRow);
					properties.getAttributes().putEntry(324, 0, 4);
					// Collects vertices item by item: index 0 adds point 1; index 1 adds points 1,
					// 2 and 3; index 2 adds point 0 only when it is the group's first item; any
					// other index adds nothing.
					ArrayList localArrayList = new ArrayList();
					for(int i2 = 0; i2 < shapeTree.count(); i2++)
					{
						FormulaGroup localExpressionGroup = shapeTree.getSheet(i2);
						for(int j = 0; j < localExpressionGroup.items.count(); j++)
						{
							ChartSlot localPtgAbs = (ChartSlot)localExpressionGroup.items.entries.get(j);
							PrefixedEntry localPoint;
							switch(localPtgAbs.index)
							{
							case 0: 
								localPoint = localPtgAbs.store.getPoint(1);
								break;
							case 1: 
								ListUtil.add(localPtgAbs.store.getPoint(1), localArrayList);
								ListUtil.add(localPtgAbs.store.getPoint(2), localArrayList);
								localPoint = localPtgAbs.store.getPoint(3);
								break;
							case 2: 
								if(j != 0) continue;
								localPoint = localPtgAbs.store.getPoint(0);
								break;
							default: 
								continue;
							}
							ListUtil.add(localPoint, localArrayList);
						}
					}
					// An empty vertex list writes no vertex entry, but the segment entry below is
					// still written.
					if(localArrayList.size() > 0)
					{
						int size;
						// A valid tree stores each vertex as two 2-byte values, otherwise as two
						// 4-byte values, plus a 6-byte array header. Three vertices give 3*4+6 =
						// 18 bytes or 3*8+6 = 30 bytes.
						if(shapeTree.valid)
						{
							size = localArrayList.size() * 4;
						}
						else
						{
							size = localArrayList.size() * 8;
						}
						size += 6;
						byte[] arrayOfByte = new byte[size];
						// The array header repeats the element count in bytes 0–1 and 2–3. Bytes
						// 4–5 hold the element size: fixed bytes in the compact case, 8 otherwise.
						System.arraycopy(DocUtils.intToBytes(localArrayList.size()), 0, arrayOfByte, 0, 2);
						System.arraycopy(DocUtils.intToBytes(localArrayList.size()), 0, arrayOfByte, 2, 2);
						if(shapeTree.valid)
						{
							arrayOfByte[4] = -16;
							arrayOfByte[5] = -1;
						}
						else
						{
							System.arraycopy(DocUtils.intToBytes(8), 0, arrayOfByte, 4, 2);
						}
						// k is the write offset; the helper's return value becomes the offset for
						// the next vertex.
						int k = 6;
						for(int j = 0; j < localArrayList.size(); j++)
						{
							PrefixedEntry localLeaf1 = (PrefixedEntry)localArrayList.get(j);
							if(shapeTree.valid)
							{
								System.arraycopy(DocUtils.intToBytes(localLeaf1.getFirstInt()), 0, arrayOfByte, k, 2);
								k = android.support.v4.media.b_2.d(k, 2, DocUtils.intToBytes(localLeaf1.getSecondInt()), 0, arrayOfByte, 2, k, 4);
							}
							else
							{
								System.arraycopy(DocUtils.intToBytes(localLeaf1.getFirstInt()), 0, arrayOfByte, k, 4);
								k = android.support.v4.media.b_2.d(k, 4, DocUtils.intToBytes(localLeaf1.getSecondInt()), 0, arrayOfByte, 4, k, 8);
							}
						}
						properties.getAttributes().putEntry(49477, 5, arrayOfByte);
					}
					// The segment array is sized from countRefs() plus a 6-byte header that
					// declares element size 2. The loop then writes one 2-byte element for each
					// item of every group, starting at offset 6.
					byte[] arrayOfByte = new byte[shapeTree.countRefs() + 6];
					int m = shapeTree.countRefs() / 2;
					System.arraycopy(DocUtils.intToBytes(m), 0, arrayOfByte, 0, 2);
					System.arraycopy(DocUtils.intToBytes(m), 0, arrayOfByte, 2, 2);
					System.arraycopy(DocUtils.intToBytes(2), 0, arrayOfByte, 4, 2);
					int i1 = 6;
					for(int k = 0; k < shapeTree.count(); k++)
					{
						FormulaGroup localExpressionGroup1 = shapeTree.getSheet(k);
						for(int i4 = 0; i4 < localExpressionGroup1.items.count(); i4++)
						{
							int index = ((ChartSlot)localExpressionGroup1.items.entries.get(i4)).index;
							int i5;
							// Item indexes 0–4 map to themselves and anything else to 5; the shift
							// by 13 puts this value in the top three bits of the element.
							switch(index)
							{
							case 0: 
								i5 = 0;
								break;
							case 1: 
								i5 = 1;
								break;
							case 2: 
								i5 = 2;
								break;
							case 3: 
								i5 = 3;
								break;
							case 4: 
								i5 = 4;
								break;
							default: 
								i5 = 5;
							}
							LookupTable table = BitUtil.table;
							int i6 = i5 << 13;
							// Indexes 0, 1 and 3 add 1 to the shifted value. Index 1 gives 1<<13 +
							// 1 = 8193, index 2 gives 16384, and an unknown index gives 5<<13 =
							// 40960.
							int i7 = i6 + (index == 0 || index == 1 || index == 3 ? 1 : 0);
							System.arraycopy(DocUtils.intToBytes(i7), 0, arrayOfByte, i1, 2);
							i1 += 2;
						}
					}
					properties.getAttributes().putEntry(49478, 5, arrayOfByte);
				}
			}
			SheetShape localOwner = properties.owner;
			// Text margins are copied only when the shape has no editor but has a text frame.
			if(localOwner.editor == null)
			{
				TextDocument localTextFrame = localOwner.textFrame;
				if(localTextFrame != null)
				{
					DisplaySettings localObject1 = localTextFrame.getFormat();
					// Entry 191 records the frame's flag; the four margin entries are written only
					// when that flag is unset.
					boolean bool = localObject1.isFlagSet();
					localOwner.properties.getAttributes().putFlag(191, 3, bool);
					if(!localObject1.isFlagSet())
					{
						int m = localObject1.widthLow;
						localOwner.properties.getAttributes().putEntry(129, 0, m);
						int k = localObject1.heightLow;
						localOwner.properties.getAttributes().putEntry(131, 0, k);
						m = localObject1.widthHigh;
						localOwner.properties.getAttributes().putEntry(130, 0, m);
						k = localObject1.heightHigh;
						localOwner.properties.getAttributes().putEntry(132, 0, k);
					}
				}
			}
			TextDocument localFrame = properties.owner.textFrame;
			// Fill entries are rebuilt only when the text frame is absent or its format has no
			// fill of its own, and only if getTextStyle returns a slice.
			if((localFrame == null) || (localFrame.getFormat().fill == null))
			{
				PictureSlice localPictureSlice = properties.owner.getTextStyle(1, true);
				if(localPictureSlice != null)
				{
					AttributeMap fOPTEntries1 = properties.getAttributes();
					// Drop any fill properties already present
					for(int j = 0x180; (j & 0xFFFF) <= 447; j++)
					{
						((HashMap)fOPTEntries1.entries).remove(Integer.valueOf(j));
					}
					// The ShapeRecord is built over the shape's attribute map after the fill range
					// was cleared, so the state branches below rebuild the fill from nothing.
					ShapeRecord localEscherSimpleProperty = new ShapeRecord(0, properties.owner, properties.getAttributes(), properties.owner.parent.document.theme);
					// State 0 writes entry 385. For shape types other than 4, 8 and 24, it also
					// sets a solid colour from the shape's font fill when one exists.
					if(localPictureSlice.getStateType() == 0)
					{
						properties.getAttributes().putEntry(385, 0, 134217793);
						int m = properties.owner.getType();
						if((m != 4) && (m != 8) && (m != 24))
						{
							ShapeStyle localStyle = properties.owner.font;
							if((localStyle != null) && (localStyle.fill != null))
							{
								localEscherSimpleProperty.setMode(0);
								SheetShape fillOwner = properties.owner;
								localEscherSimpleProperty.setColor(((EffectColor)fillOwner.font.fill.color).resolveWith(fillOwner.parent.document.theme));
							}
						}
					}
					else if(localPictureSlice.getStateType() == 1)
					{
						// State 1 writes only entry 447.
						properties.getAttributes().putEntry(447, 0, 1048576);
					}
					else
					{
						double d2;
						if(localPictureSlice.getStateType() == 2)
						{
							localEscherSimpleProperty.setMode(0);
							localEscherSimpleProperty.setColor(localPictureSlice.getSolidState().getColor());
							d2 = localPictureSlice.getSolidState().getTransparency();
							// Opacity is stored as 1 minus transparency, so a transparency of 0.25
							// is written as 0.75.
							localEscherSimpleProperty.setOpacity(1.0D - d2);
						}
						else if(localPictureSlice.getStateType() == 5)
						{
							byte[] patternData = ShapeRecord.lookup(localPictureSlice.getPatternState().pattern);
							// A pattern with no lookup data writes nothing at all for the fill.
							if(patternData != null)
							{
								localEscherSimpleProperty.setMode(1);
								localEscherSimpleProperty.setData(patternData);
								localEscherSimpleProperty.setColor(localPictureSlice.getPatternState().getColor());
								localEscherSimpleProperty.setOpacity(1.0D - EffectColor.getTransparency(localPictureSlice.getPatternState().foreColor));
								// The back colour and its opacity go into entries 387 and 388,
								// alongside the fore colour set through the record.
								Color2 localColor = localPictureSlice.getPatternState().getBackColor();
								((AttributeMap)localEscherSimpleProperty.attributes).putEntry(387, 1, localColor);
								double d1 = 1.0D - EffectColor.getTransparency(localPictureSlice.getPatternState().backColor);
								((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)d1, 388);
							}
						}
						else if(localPictureSlice.getStateType() != 4)
						{
							// State 4 takes the image branch at the end; any other state besides 3
							// writes no fill.
							if(localPictureSlice.getStateType() == 3)
							{
								GradientFill localGradient = localPictureSlice.getGradient();
								Workbook2 localTheme = localGradient.theme;
								// ScaleInfo derives the shader data, stops, pivot, bounds, weight
								// and angles from the gradient. The first stop supplies the
								// primary colour and the pivot supplies the secondary colour.
								ScaleInfo localGradientShader = new ScaleInfo(localGradient);
								byte[] shaderData = localGradientShader.data;
								if(shaderData != null)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).putEntry(49559, 4, shaderData);
								}
								localEscherSimpleProperty.setMode(4);
								StyleHolder2 localCustomColorPosition = localGradientShader.entry.stops.getStop(0);
								localEscherSimpleProperty.setColor(localCustomColorPosition.formatInfo.resolveWith(localTheme));
								localEscherSimpleProperty.setOpacity(1.0D - EffectColor.getTransparency(localCustomColorPosition.formatInfo));
								StyleHolder2 localPivot = localGradientShader.getPivot();
								Color2 localPivotColor = localPivot.formatInfo.resolveWith(localTheme);
								((AttributeMap)localEscherSimpleProperty.attributes).putEntry(387, 1, localPivotColor);
								double d = 1.0D - EffectColor.getTransparency(localPivot.formatInfo);
								((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)d, 388);
								float f = (float)localGradientShader.getBounds();
								((AttributeMap)localEscherSimpleProperty.attributes).setFloat(f, 395);
								// The weight is divided by 100 and then scaled back with rounding,
								// so 37 becomes 0.37 and is written as 37.
								float f1 = localGradientShader.getWeight() / 100.0F;
								((AttributeMap)localEscherSimpleProperty.attributes).putEntry(396, 0, (int)(f1 * 100.0F + 0.5D));
								double[] arrayOfDouble = localGradientShader.getAngle();
								// Each of the four angle values is written only when it is
								// non-zero, so entries 397–400 are otherwise absent.
								if(arrayOfDouble[0] != 0.0D)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)arrayOfDouble[0], 397);
								}
								if(arrayOfDouble[1] != 0.0D)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)arrayOfDouble[1], 398);
								}
								if(arrayOfDouble[2] != 0.0D)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)arrayOfDouble[2], 399);
								}
								if(arrayOfDouble[3] != 0.0D)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).setFloat((float)arrayOfDouble[3], 400);
								}
								if(localGradientShader.simple)
								{
									((AttributeMap)localEscherSimpleProperty.attributes).putEntry(412, 0, 1073741827);
								}
							}
						}
						else
						{
							PackageRelation localCachedPicture = localPictureSlice.getImageState();
							// A 24-bit image uses mode 3; any other depth uses mode 2.
							localEscherSimpleProperty.setMode(localCachedPicture.bitDepth == 24 ? 3 : 2);
							int k = localCachedPicture.flags;
							// A known index (not -1) is stored one-based in entry 16774 and
							// replaces entry 49542. Otherwise the resource bytes, if a resource is
							// found, become the fill data.
							if(k != -1)
							{
								k++;
								((AttributeMap)localEscherSimpleProperty.attributes).removeEntry(49542);
								((AttributeMap)localEscherSimpleProperty.attributes).putEntry(16774, 0, k);
							}
							else if(localCachedPicture.findResource() != null)
							{
								localEscherSimpleProperty.setData(localCachedPicture.findResource().getListData());
							}
							// With maxSize 30000 this gives (100 - 30) / 100 = 0.70, rounded to
							// two digits, so the opacity is 1 - 0.70 = 0.30.
							d2 = MathUtil.roundToDigits((100 - localCachedPicture.maxSize / 1000) / 100.0D, 2);
							localEscherSimpleProperty.setOpacity(1.0D - d2);
						}
					}
				}
			}
			SheetShape lineOwner = properties.owner;
			// Line entries are written when the shape has no format of its own or its format
			// defines a line.
			if((!lineOwner.hasOwnFormat) || ((lineOwner.format != null) && (lineOwner.format.line != null)))
			{
				StyleResolver localStyleResolver = new StyleResolver(0, lineOwner);
				ShapeFormat localFormat = lineOwner.getFormat();
				if((!localStyleResolver.shape.hasOwnFormat) || (localFormat.line != null))
				{
					LineFormat localLine = localFormat.getLineFormat();
					// Entry 511 is turned on for every fill kind except 1, which turns it back
					// off.
					localStyleResolver.getAttributes().putFlag(511, 3, true);
					int fillKind = localLine.getFillKind();
					// i10 is the dash value. It starts at 7, so dash type 3 keeps 7.
					int i10 = 7;
					switch(fillKind)
					{
					case 1: 
						localStyleResolver.getAttributes().putFlag(511, 3, false);
						break;
					case 2: 
						localStyleResolver.applyColor(localLine.getSolid().getColor());
						double d2 = 1.0D - localLine.getSolid().getTransparency();
						localStyleResolver.getAttributes().setFloat((float)d2, 449);
						break;
					case 3: 
						// Both gradient checks throw SheetStateException instead of writing a
						// partial line.
						if(localLine.getFillKind() != 3) throw new SheetStateException(7, "Gradient option is not set.");
						GradientFill motionState = localLine.getGradient();
						motionState.resolve(motionState.theme);
						if(motionState.firstStop.color == 0) throw new SheetStateException(7, "The gradient color 1 is not set.");
						localStyleResolver.applyColor(localLine.getGradient().getFirstColor());
						break;
					case 5: 
						localStyleResolver.applyColor(localLine.getPattern().getColor());
						double d3 = 1.0D - EffectColor.getTransparency(localLine.getPattern().foreColor);
						localStyleResolver.getAttributes().setFloat((float)d3, 449);
						Color2 backColor = localLine.getPattern().getBackColor();
						localStyleResolver.getAttributes().putEntry(450, 1, backColor);
						break;
					default: 
						break;
					}
					// Each property group is written only when its isSet bit is on; otherwise the
					// entry already in the map is kept.
					if(localLine.isSet(1))
					{
						int i5;
						// Compound types 1–4 map in reverse order to 4–1; any other value removes
						// entry 461.
						switch(localLine.getCompoundType())
						{
						case 1: 
							i5 = 4;
							break;
						case 2: 
							i5 = 3;
							break;
						case 3: 
							i5 = 2;
							break;
						case 4: 
							i5 = 1;
							break;
						default: 
							i5 = 0;
						}
						if(i5 == 0)
						{
							localStyleResolver.getAttributes().removeEntry(461);
						}
						else
						{
							localStyleResolver.getAttributes().putEntry(461, 0, i5);
						}
					}
					if(localLine.isSet(0))
					{
						double d2 = localLine.getWidth();
						// The width is converted at 12700 per point and rounded, so 1.5 becomes
						// 19050.
						localStyleResolver.getAttributes().putEntry(459, 0, (int)(d2 * 12700.0D + 0.5D));
					}
					if(localLine.isSet(2))
					{
						int dashType = localLine.getDashType();
						// Entry 471 is cleared first, so only dash type 5 leaves it set, with
						// value 1.
						localStyleResolver.getAttributes().removeEntry(471);
						// Mapping: 0→6, 1→8, 2→10, 3→7, 4→9, 5 and 7→2. Anything else, including
						// 6, becomes 0, which removes entry 462.
						switch(dashType)
						{
						case 0: 
							i10 = 6;
							break;
						case 1: 
							i10 = 8;
							break;
						case 2: 
							i10 = 10;
							break;
						case 3: 
							break;
						case 4: 
							i10 = 9;
							break;
						case 5: 
							localStyleResolver.getAttributes().putEntry(471, 0, 1);
							i10 = 2;
							break;
						case 7: 
							i10 = 2;
							break;
						default: 
							i10 = 0;
						}
						AttributeMap attr = localStyleResolver.getAttributes();
						if(i10 == 0)
						{
							attr.removeEntry(462);
						}
						else
						{
							attr.putEntry(462, 0, i10);
						}
					}
					// Arrow head and tail each write their type, length and width into separate
					// entries, each guarded by its own isSet bit.
					if(localLine.isSet(5))
					{
						int i5 = localLine.getHeadType();
						localStyleResolver.getAttributes().putEntry(464, 0, i5);
					}
					if(localLine.isSet(6))
					{
						int i5 = localLine.getHeadLength();
						localStyleResolver.getAttributes().putEntry(467, 0, i5);
						i5 = localLine.getHeadWidth();
						localStyleResolver.getAttributes().putEntry(466, 0, i5);
					}
					if(localLine.isSet(8))
					{
						int i6 = localLine.getTailType();
						localStyleResolver.getAttributes().putEntry(465, 0, i6);
					}
					if(localLine.isSet(9))
					{
						int i6 = localLine.getTailLength();
						localStyleResolver.getAttributes().putEntry(469, 0, i6);
						i6 = localLine.getTailWidth();
						localStyleResolver.getAttributes().putEntry(468, 0, i6);
					}
				}
			}
			// Serializes the completed properties, so it must come after every attribute edit
			// above.
			properties.writeTo(true, paramStyleTable);
		}
		// Group children are skipped here because writeGroup writes them right after their group.
		for(SheetShape localShape1 : (Iterable<SheetShape>)shapes)
		{
			if(localShape1.isInGroup())
			{
				continue;
			}
			if(localShape1.isGroup())
			{
				writeGroup((GroupShape2)localShape1, isFirst);
			}
			else if(localShape1.isMultiCell())
			{
				// Multi-cell text shapes are written as one entry per cell band. k is the offset
				// past the header that writeHeader adds for the first shape, and 0 otherwise.
				ChunkWriter localChunkWriter = new ChunkWriter(this);
				int k;
				if(isFirst)
				{
					localChunkWriter.writeHeader(shapes, localShape1);
					k = 0x50;
				}
				else
				{
					k = 0;
				}
				TextShape localTextShape = (TextShape)localShape1;
				Object tag = localTextShape.tag;
				if(tag instanceof FontInfo)
				{
					FontInfo localFontInfo = (FontInfo)tag;
					CellArea localArea = localFontInfo.range;
					int column = localArea.startColumn;
					int row = localArea.startRow;
					WidgetWriter localWidgetWriter = new WidgetWriter(drawingContext);
					int i12 = localShape1.zIndex;
					// Trace: rows 2–5, with a merged region on rows 3–4 at this column, give
					// entries for rows 2–3, 3–5 and 5–6; row 6 then ends the loop.
					while(row <= localFontInfo.range.lastRow)
					{
						// A merged region covering the cell extends the entry to its last row
						int i7 = row + 1;
						RegionList merged = sheet.drawingObjects.merged;
						for(int c = 0; c < merged.count(); c++)
						{
							CellArea localBounds = merged.getRegion(c);
							int i5 = 0xFFFF & column;
							if((i5 >= localBounds.startColumn) && (i5 <= localBounds.endColumn) && (row >= localBounds.startRow) && (row <= localBounds.endRow))
							{
								if(localBounds.endRow <= localFontInfo.range.lastRow)
								{
									i7 = localBounds.endRow + 1;
								}
								else
								{
									i7 = localFontInfo.range.lastRow + 1;
								}
								break;
							}
						}
						// Each entry gets its own shape id, by incrementing the id in place, and
						// its own z-index.
						localTextShape.properties.spRecord.shapeId++;
						localChunkWriter.writeEntry(localTextShape, k, column, row, i7);
						localChunkWriter.writeTo(output);
						int nextZIndex = i12 + 1;
						localWidgetWriter.updateAnnotation(i12, localShape1);
						localWidgetWriter.writeTo(output);
						// Row 255 stops the loop after its entry has been written.
						if(row == 255) break;
						// Only the first entry carries the header offset.
						k = 0;
						row = i7;
						i12 = nextZIndex;
					}
				}
				else if(tag instanceof RangeList)
				{
					// One entry is written, and its last 24 bytes are patched with the cell parsed
					// from the source reference: column at +0, column+1 at +8, 1 at +11, row at +4
					// and row+1 at +12. The column is cut to one byte.
					String reference = localTextShape.parent.source.getCellReference();
					int[] rows = { 0 };
					int[] columns = { 0 };
					CellRefParser.parse(reference, rows, columns);
					int i7 = rows[0];
					byte i1 = (byte)columns[0];
					localChunkWriter.writeCellEntry(k, localTextShape);
					int i3 = localChunkWriter.length - 24;
					byte[] buffer = localChunkWriter.data;
					buffer[i3] = i1;
					buffer[(i3 + 8)] = ((byte)((i1 & 0xFF) + 1));
					buffer[(i3 + 11)] = 1;
					System.arraycopy(DocUtils.intToBytes(i7), 0, localChunkWriter.data, i3 + 4, 2);
					System.arraycopy(DocUtils.intToBytes(i7 + 1), 0, localChunkWriter.data, i3 + 12, 2);
					localChunkWriter.writeTo(output);
					WidgetWriter localWidgetWriter = new WidgetWriter(drawingContext);
					localWidgetWriter.updateAnnotation(localShape1.zIndex, localShape1);
					localWidgetWriter.writeTo(output);
				}
				else if(tag instanceof PivotTable2)
				{
					// One entry per field, all in the same row band derived from itemRowBase. The
					// column runs up to showColGrand - 2: with 3 fields and showColGrand 10, the
					// columns are 6, 7 and 8.
					PivotTable2 localPivot = (PivotTable2)tag;
					int i7 = localPivot.showColGrand;
					byte i1 = (byte)(localPivot.itemRowBase + 1);
					WidgetWriter localWidgetWriter = new WidgetWriter(drawingContext);
					int i12 = localShape1.zIndex;
					FieldList localFields = localPivot.sheet.fieldList;
					int i3 = 0;
					while(i3 < localFields.count())
					{
						int k3 = localPivot.showColGrand - 1 - (localFields.count() - i3);
						localTextShape.properties.spRecord.shapeId++;
						// The row is itemRowBase+1 as an unsigned byte; the end row wraps to 0
						// after 255.
						int i9 = i1 & 0xFF;
						localChunkWriter.writeEntry(localTextShape, k, k3, i9, (byte)(i9 + 1) & 0xFF);
						localChunkWriter.writeTo(output);
						int nextZIndex = i12 + 1;
						localWidgetWriter.updateAnnotation(i12, localShape1);
						localWidgetWriter.writeTo(output);
						// i9 never changes inside the loop, so a row of 255 writes only the first
						// field.
						if(i9 == 255) break;
						i3++;
						k = 0;
						i12 = nextZIndex;
					}
				}
			}
			else
			{
				writeShape(localShape1, isFirst);
			}
			isFirst = false;
		}
		// The rule header is written after all shapes. Up to 8224 bytes, it goes out directly
		// after writeByte(60) and writeByte of its length. A longer header is split into 8224-byte
		// ChunkWriter records plus a remainder, so 20000 bytes become 8224, 8224 and 3552.
		byte[] localHeader = header;
		if(localHeader != null)
		{
			if(localHeader.length <= 8224)
			{
				output.writeByte(60);
				output.writeByte(localHeader.length);
				output.writeAll(localHeader);
				return;
			}
			ChunkWriter localChunkWriter = new ChunkWriter(this);
			int i1 = 0;
			while(localHeader.length - i1 > 8224)
			{
				localChunkWriter.length = 8224;
				localChunkWriter.data = new byte[8224];
				System.arraycopy(localHeader, i1, localChunkWriter.data, 0, 8224);
				localChunkWriter.writeTo(output);
				i1 += 8224;
			}
			int k = localHeader.length - i1;
			localChunkWriter.length = k;
			localChunkWriter.data = new byte[k];
			System.arraycopy(localHeader, i1, localChunkWriter.data, 0, k);
			localChunkWriter.writeTo(output);
		}
	}

	/**
	 * Chooses the text source for a shape by its type and passes it to writeTextRun. Types 2, 3,
	 * 4, 15 and 30 return early without a text frame, type 25 resolves its cell view context, and
	 * any type not listed writes nothing.
	 */
	public final void writeRecordFor(SheetShape paramShape)
	{
		TextDocument loc_object;
		switch(paramShape.getType()) {
		case 2:
			if(paramShape.textFrame != null)
			{
				ComboShape cmb = (ComboShape)paramShape;
				loc_object = cmb.getTextFrame();
			}
			else return;
			break;

		case 3:
			if(paramShape.textFrame != null)
			{
				loc_object = paramShape.getTextFrame();
			}
			else return;
			break;

		case 4:
			if(paramShape.textFrame != null)
			{
				loc_object = paramShape.getTextFrame();
			}
			else return;
			break;

		// Type 5 skips writeTextRun: its widget goes to a SheetState built on first use from this
		// serializer's workbook, sheet, output, style table and drawing context, then reused.
		case 5:
			if(textBoxWriter == null)
			{
				textBoxWriter = new SheetState(workbook, sheet.sheetIndex, sheet.formulas, output, styleTable, drawingContext);
			}
			textBoxWriter.write(((WidgetCopier)paramShape).widget);
			return;

		case 6:
			// Type 6 uses its editor only when it has graphic data, an editor, and a text frame of
			// exactly two spans whose second span has kind 2; otherwise it uses the ordinary text
			// frame.
			if((paramShape.hasGraphicData()) && (paramShape.editor != null))
			{
				RichText frame = paramShape.textFrame;
				if((frame != null) && (frame.getSpanCount() == 2) && (paramShape.textFrame.getSpan(1).kind() == 2))
				{
					loc_object = paramShape.editor;
					break;
				}
			}
			loc_object = paramShape.getTextFrame();
			break;

		case 7:
			ButtonShape btnShape = (ButtonShape)paramShape;
			loc_object = btnShape.getTextFrame();
			break;

		case 11:
			ControlValueNode cvn = (ControlValueNode)paramShape;
			loc_object = cvn.getTextFrame();
			break;

		case 12:
			ImageObject imgObj = (ImageObject)paramShape;
			loc_object = imgObj.getTextFrame();
			break;

		case 14:
			IconShape btn = (IconShape)paramShape;
			loc_object = btn.getTextFrame();
			break;

		case 15:
			if(paramShape.textFrame != null)
			{
				loc_object = paramShape.getTextFrame();
			}
			else return;
			break;

		case 19:
			ToggleShape tsh = (ToggleShape)paramShape;
			loc_object = tsh.getTextFrame();
			break;

		case 25:
			SheetCellView scv = (SheetCellView)paramShape;
			loc_object = scv.context.resolve();
			break;

		case 30:
			if(paramShape.textFrame == null) return;
			MenuShape mnb = (MenuShape)paramShape;
			loc_object = mnb.getTextFrame();
			break;

		default:
			return;
		}
		writeTextRun(paramShape, loc_object);
	}

	/**
	 * Writes one shape's text records in a fixed order. First comes an empty 8-byte textbox
	 * record, then a header record holding flags, the text length and the run-array size. Only
	 * when the text is non-empty do the characters follow, in records of at most 8224 bytes, and
	 * then the run array of 8-byte position/font pairs.
	 */
	public final void writeTextRun(SheetShape paramShape, TextDocument paramTextSource)
	{
		// Empty client textbox record
		ChunkWriter localChunkWriter = new ChunkWriter(this);
		// Bytes 2–3 carry a fixed type and the length bytes stay zero, so the record has no body.
		localChunkWriter.length = 8;
		byte[] textboxRecord = new byte[8];
		localChunkWriter.data = textboxRecord;
		textboxRecord[2] = 13;
		textboxRecord[3] = -16;
		localChunkWriter.writeTo(output);

		PrefixedRecord localTXHeader = new CodecState(0);

		// i1 is the text length cut to 16 bits. Blank text counts as 0, which suppresses the
		// character and run records.
		int i1 = 0;
		if(!StringUtil.isBlank(paramTextSource.text))
		{
			i1 = paramTextSource.text.length() & 0xFFFF;
		}

		// This default value is the font index for every gap between runs and for the closing run
		// entry.
		int j = paramTextSource.getDefaultValue();
		DisplaySettings startStyle = paramTextSource.getFormat();

		int k = 0;
		// Only shapes that have data and are of type 1, 2, 3, 4, 6, 9 or 30 append it to the
		// header record.
		if(paramShape.data != null)
		{
			switch(paramShape.getType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 9:
			case 30:
				k = 1;
				break;
			default:
				k = 0;
			}
		}

		if(k != 0)
		{
			// The appended block is the data plus 6 bytes, padded to an even length: 5 data bytes
			// give 11, padded to 12. The header buffer is reallocated at the grown size. The block
			// length goes at 16, the data length at 18, a fixed 4-byte value at 20 and the data at
			// 24.
			int m = paramShape.data.length + 6;

			int n = 0;
			if(m % 2 != 0)
			{
				n = 1;
			}
			if(n != 0)
			{
				m++;
			}
			localTXHeader.data = new byte[localTXHeader.optionBits += (short)m];

			System.arraycopy(DocUtils.intToBytes(m), 0, localTXHeader.data, 16, 2);

			System.arraycopy(DocUtils.intToBytes(paramShape.data.length), 0, localTXHeader.data, 18, 2);

			System.arraycopy(DocUtils.intToBytes(174200844), 0, localTXHeader.data, 20, 4);

			System.arraycopy(paramShape.data, 0, localTXHeader.data, 24, paramShape.data.length);

			if(n != 0)
			{
				// The padding byte is copied from data[3] instead of being left zero.
				localTXHeader.data[(localTXHeader.data.length - 1)] = paramShape.data[3];
			}
		}

		byte[] data = localTXHeader.data;
		// Byte 4 takes the source options. Byte 0 gathers OR-ed bits, first from the frame kind
		// and then from the height unit. Byte 2 is set only for speed categories 0, 1 and 3, and
		// is otherwise left as it was.
		data[4] = paramTextSource.options;
		switch(paramShape.getTextFrame().kind()) {
		case 1:
			data[0] = ((byte)(data[0] | 0x4));
			break;
		case 6:
			data[0] = ((byte)(data[0] | 0x8));
			break;
		case 8:
			data[0] = ((byte)(data[0] | 0x6));
			break;
		case 7:
			data[0] = ((byte)(data[0] | 0x2));
			break;
		case 3:
			data[0] = ((byte)(data[0] | 0xE));
			break;
		default:
			data[0] = ((byte)(data[0] | 0x2));
		}

		switch(startStyle.getHeightUnit()) {
		case 0:
			data[0] = ((byte)(data[0] | 0x30));
			break;
		case 1:
			data[0] = ((byte)(data[0] | 0x20));
			break;
		case 6:
			data[0] = ((byte)(data[0] | 0x40));
			break;
		case 3:
			data[0] = ((byte)(data[0] | 0x70));
			break;
		case 9:
			data[0] = ((byte)(data[0] | 0x10));
			break;
		default:
			data[0] = ((byte)(data[0] | 0x10));
		}

		switch(startStyle.getSpeedCategory()) {
		case 0:
			data[2] = 3;
			break;
		case 1:
			data[2] = 2;
			break;
		case 3:
			data[2] = 1;
		}

		// Byte 1 is cleared when flag 2 reads false.
		if(!startStyle.readFlag(2, false))
		{
			data[1] = 0;
		}

		int ib = i1 & 0xFFFF;

		ArrayList localArrayList = null;

		// With no text, the header records length 0, zero run bytes and the default font at offset
		// 14.
		if(ib == 0)
		{
			System.arraycopy(DocUtils.intToBytes(i1), 0, data, 10, 2);

			System.arraycopy(DocUtils.intToBytes(0), 0, data, 12, 2);

			System.arraycopy(DocUtils.intToBytes(j), 0, data, 14, 2);
		}
		else
		{
			localArrayList = new ArrayList();

			ArrayList localArrayList2;

			// Spans are rebuilt by hand only for shapes with graphic data and a font reference;
			// otherwise collectSpans(false) supplies them.
			if((paramShape.hasGraphicData()) && (paramShape.font != null) && (paramShape.font.fontRef != null))
			{
				paramTextSource.flushPending();
				localArrayList2 = new ArrayList(paramTextSource.size());

				for(int i2 = 0; i2 < paramTextSource.size(); i2++)
				{
					CellRecord tempRun = paramTextSource.getSpan(i2);

					// Split a trailing line break off the previous run
					if((i2 != 0) && (tempRun.getKind() == 1))
					{
						CellRecord localRun2 = paramTextSource.getSpan(i2 - 1);

						// The previous run is split only if it is plain (kind 0), longer than one
						// character, and ends with the newline just before this run. The newline
						// becomes its own one-character run in the shape's default font.
						if((localRun2.getKind() == 0) && (localRun2.length > 1) && (paramTextSource.text.charAt(tempRun.start - 1) == '\n'))
						{
							CellRecord localRun3 = new CellRecord(localRun2.start, localRun2.length - 1, paramShape.parent.document, paramTextSource);
							localRun3.style = localRun2.style;
							localRun3.decoration = localRun2.decoration;
							localRun3.hyperlink = localRun2.hyperlink;

							// This drops the previous run, which was added to the list because its
							// length exceeded 1.
							localArrayList2.remove(localArrayList2.size() - 1);
							ListUtil.add(localRun3, localArrayList2);

							CellRecord localRun5 = new CellRecord(localRun2.start + localRun2.length - 1, 1, paramShape.parent.document, paramTextSource);
							localRun5.style = paramShape.font.defaultFont;
							ListUtil.add(localRun5, localArrayList2);
						}
					}

					// Zero-length spans are left out.
					if(tempRun.length != 0)
					{
						ListUtil.add(tempRun, localArrayList2);
					}
				}
			}
			else
			{
				localArrayList2 = paramTextSource.collectSpans(false);
			}

			// Turns runs into position/font pairs, with i3 marking the end of the previous run. A
			// gap before a run gets a default-font pair. A run that starts inside the previous one
			// is clipped to begin at i3, or skipped when fully covered. Ten characters with one
			// styled run [2,4) give (0,j), (2,style), (4,j) and the closing (10,j).
			IndexPair localLastPair;
			if(localArrayList2.size() != 0)
			{
				int i3 = 0;

				for(Iterator localObject1 = localArrayList2.iterator(); localObject1.hasNext(); )
				{
					CellRecord localRun4 = (CellRecord)localObject1.next();

					int i4 = localRun4.start;

					if(i4 < i3)
					{
						if(i4 + localRun4.length <= i3)
						{
							continue;
						}

						IndexPair localIndexPair1 = new IndexPair();

						localIndexPair1.position = i3;
						// A styled run uses its resolved style's colour as the font index; an
						// unstyled run uses j.
						localIndexPair1.fontIndex = localRun4.style == null ? j : localRun4.resolve().color;

						ListUtil.add(localIndexPair1, localArrayList);
					}
					else
					{
						if(i4 > i3)
						{
							IndexPair localIndexPair1 = new IndexPair();

							localIndexPair1.position = i3;
							localIndexPair1.fontIndex = j;

							ListUtil.add(localIndexPair1, localArrayList);
						}

						IndexPair localIndexPair2 = new IndexPair();

						localIndexPair2.position = localRun4.start;

						if(localRun4.style == null)
						{
							localIndexPair2.fontIndex = j;
						}
						else
						{
							localIndexPair2.fontIndex = localRun4.resolve().color;
						}

						ListUtil.add(localIndexPair2, localArrayList);
					}

					i3 = localRun4.start + localRun4.length;
				}

				// Text after the last run falls back to the default font.
				if(i3 < ib)
				{
					IndexPair localIndexPair3 = new IndexPair();

					localIndexPair3.position = i3;
					localIndexPair3.fontIndex = j;

					ListUtil.add(localIndexPair3, localArrayList);
				}
				localLastPair = new IndexPair();
			}
			else
			{
				// With no spans, the whole text uses the default font.
				IndexPair localObject2 = new IndexPair();

				localObject2.position = 0;
				localObject2.fontIndex = j;

				ListUtil.add(localObject2, localArrayList);
				localLastPair = new IndexPair();
			}

			// Every run list ends with a pair at the text length, so non-empty text always has at
			// least two pairs.
			localLastPair.position = ib;
			localLastPair.fontIndex = j;

			ListUtil.add(localLastPair, localArrayList);

			System.arraycopy(DocUtils.intToBytes(i1), 0, data, 10, 2);

			// The run array takes 8 bytes per pair, so the four pairs of the example make 32.
			System.arraycopy(DocUtils.intToBytes(localArrayList.size() * 8), 0, data, 12, 2);
		}

		// The header record is written whatever the text length; the early return below comes
		// after it.
		localTXHeader.writeTo(output);

		if(i1 == 0)
		{
			return;
		}

		PrefixedRecord localCString = new TimeoutSettings();

		String str = paramTextSource.text;

		Sink localStreamWriter = output;

		CharsetCodec localCharsetUtil = CharsetCodec.unicode();

		byte[] arrayOfByte2 = localCharsetUtil.encode(str);

		// Compressed (8-bit) text when every high byte is zero
		int i5 = 1;
		for(int i6 = 0; i6 < arrayOfByte2.length / 2; i6++)
		{
			if(arrayOfByte2[(i6 * 2 + 1)] != 0)
			{
				i5 = 0;
				break;
			}
		}

		if(i5 != 0)
		{
			// Compression keeps the even-indexed byte of each 2-byte unit, giving one byte per
			// character.
			byte[] arrayOfByte1 = new byte[str.length()];

			for(int i7 = 0; i7 < str.length(); i7++)
			{
				arrayOfByte1[i7] = arrayOfByte2[(i7 * 2)];
			}

			arrayOfByte2 = arrayOfByte1;
		}

		// i8 counts the text bytes already written. Every record begins with a flag byte: 0 for
		// compressed text, 1 for 2-byte text. Full compressed records hold 8223 text bytes. Full
		// uncompressed records are 8223 bytes long and so hold 8222 text bytes, which keeps 2-byte
		// characters whole. 10000 compressed characters become one record with 8223 text bytes and
		// a last record of 1 + 1777 bytes.
		int i8 = 0;

		while(1 + arrayOfByte2.length - i8 > 8224)
		{
			if(i5 != 0)
			{
				localCString.optionBits = 8224;
				localCString.data = new byte[8224];
				localCString.data[0] = 0;
			}
			else
			{
				localCString.optionBits = (short)8223;
				localCString.data = new byte[localCString.optionBits];
				localCString.data[0] = 1;
			}

			System.arraycopy(arrayOfByte2, i8, localCString.data, 1, localCString.optionBits - 1);
			i8 += localCString.optionBits - 1;
			localCString.writeTo(localStreamWriter);
		}

		// The last record is always written, even when it holds only the flag byte.
		short lastLength = (short)(1 + (arrayOfByte2.length - i8));
		localCString.optionBits = lastLength;
		byte[] lastChunk = new byte[lastLength];
		localCString.data = lastChunk;
		lastChunk[0] = ((byte)(i5 == 0 ? 1 : 0));
		System.arraycopy(arrayOfByte2, i8, lastChunk, 1, lastLength - 1);
		localCString.writeTo(output);

		// localArrayList is non-null here because empty text returned earlier. Each pair writes
		// its position in 2 bytes and its font index 2 bytes later, then the offset advances by 8.
		localCString.optionBits = (short)(localArrayList.size() * 8);
		localCString.data = new byte[localCString.optionBits];

		int i9 = 0;

		for(Iterator localIterator = localArrayList.iterator(); localIterator.hasNext(); )
		{
			IndexPair localIndexPair3 = (IndexPair)localIterator.next();

			System.arraycopy(DocUtils.intToBytes(localIndexPair3.position), 0, localCString.data, i9, 2);
			i9 = android.support.v4.media.b_2.d(i9, 2, DocUtils.intToBytes(localIndexPair3.fontIndex), 0, localCString.data, 2, i9, 8);
		}

		localCString.writeTo(output);
	}

	/**
	 * Writes one shape as a drawing record, then an object record, then its text records when it
	 * has text. paramBoolean marks the first top-level shape, which carries the drawing header
	 * from writeHeader. A group also pushes its layout onto groupStack, and writeGroup pops it
	 * after the group's children.
	 */
	public final void writeShape(SheetShape paramShape, boolean paramBoolean)
	{
		ChunkWriter localChunkWriter = new ChunkWriter(this);
		int i1 = 0;

		if(paramBoolean)
		{
			localChunkWriter.writeHeader(shapes, paramShape);
			// 80 is where this shape starts, after the header that writeHeader added.
			i1 = 80;
		}

		ArrayList localArrayList = groupStack;

		// When writeHeader did not allocate the buffer, it is sized from computeHeight(), minus 8
		// bytes for shapes with a text body, and writing starts at 0.
		if(localChunkWriter.data == null)
		{
			localChunkWriter.length = paramShape.computeHeight();
			if(paramShape.hasTextBody())
			{
				localChunkWriter.length -= 8;
			}

			localChunkWriter.data = new byte[localChunkWriter.length];
			i1 = 0;
		}

		ViewGroupRange localGroupRange = null;

		// A group's own container header, with its length from computeHeight2, comes before its
		// shape container, and its layout is pushed for the children.
		if(paramShape.isGroup())
		{
			byte[] groupBuffer = localChunkWriter.data;
			groupBuffer[i1] = 15;
			groupBuffer[(i1 + 2)] = 3;
			groupBuffer[(i1 + 3)] = -16;

			GroupShape2 localShape2 = (GroupShape2)paramShape;
			i1 = android.support.v4.media.b_2.d(i1, 4, DocUtils.intToBytes(localShape2.computeHeight2()), 0, localChunkWriter.data, 4, i1, 8);

			localGroupRange = localShape2.layout;
			ListUtil.add(localGroupRange, localArrayList);
		}

		DocumentProperties localShapeOptions = paramShape.properties;

		byte[] localObject2 = localChunkWriter.data;

		// Shape container header
		localObject2[i1] = 15;
		localObject2[(i1 + 2)] = 4;
		localObject2[(i1 + 3)] = -16;
		// d tracks the write offset; the helper writes the container length and returns the next
		// position.
		int d = android.support.v4.media.b_2.d(i1, 4, DocUtils.intToBytes(localShapeOptions.getContainerLength()), 0, localObject2, 4, i1, 8);

		// Groups add a 16-byte body holding x, y, x+width and y+height of their layout.
		if(localShapeOptions.owner.isGroup())
		{
			localObject2[d] = 1;
			localObject2[(d + 2)] = 9;
			localObject2[(d + 3)] = -16;
			localObject2[(d + 4)] = 16;
			int i2 = d + 8;
			System.arraycopy(DocUtils.intToBytes(localGroupRange.x), 0, localObject2, i2, 4);
			System.arraycopy(DocUtils.intToBytes(localGroupRange.y), 0, localObject2, i2 + 4, 4);
			System.arraycopy(DocUtils.intToBytes(localGroupRange.width + localGroupRange.x), 0, localObject2, i2 + 8, 4);
			d = android.support.v4.media.b_2.d(i2, 12, DocUtils.intToBytes(localGroupRange.height + localGroupRange.y), 0, localObject2, 4, i2, 16);
		}

		SpRecord localSpRecord = localShapeOptions.spRecord;
		if(localSpRecord != null)
		{
			// The first two bytes carry shapeType<<4 | 2, and an 8-byte body follows with the
			// shape id and flags.
			localObject2[ByteCopier.put(localSpRecord.shapeType << 4 | 2, 0, localObject2, d, 2, d, 2)] = 10;
			localObject2[(d + 3)] = -16;
			localObject2[(d + 4)] = 8;
			int i2 = d + 8;
			System.arraycopy(DocUtils.intToBytes(localShapeOptions.spRecord.shapeId), 0, localObject2, i2, 4);
			d = android.support.v4.media.b_2.d(i2, 4, DocUtils.intToBytes(localShapeOptions.spRecord.flags), 0, localObject2, 4, i2, 8);
		}

		// Attribute maps serialize themselves at d and return the bytes written. Tertiary
		// attributes are written only when non-empty, and extra records are then copied byte for
		// byte.
		if(localShapeOptions.attributes != null)
		{
			d += localShapeOptions.getAttributes().serialize(localShapeOptions.owner, localObject2, d, false);
		}

		AttributeMap localTertiary = localShapeOptions.tertiaryAttributes;
		if((localTertiary != null) && (((HashMap)localTertiary.entries).size() > 0))
		{
			d += localShapeOptions.tertiaryAttributes.serialize(localShapeOptions.owner, localObject2, d, true);
		}

		ArrayList localObject6 = localShapeOptions.extraRecords;
		if(localObject6 != null)
		{
			for(byte[] record : (ArrayList<byte[]>)localObject6)
			{
				System.arraycopy(record, 0, localObject2, d, record.length);
				d += record.length;
			}
		}

		int i2 = 0;
		if(paramShape.isInGroup())
		{
			// Child anchor
			ViewGroupRange localParentRange = (ViewGroupRange)localArrayList.get(paramShape.isGroup() ? localArrayList.size() - 2 : localArrayList.size() - 1);

			// Left, top, right and bottom come from the binding's position and size, but a
			// childRect replaces all four. Left 100 and width 50 give right 150.
			AnchorBinding localObject5 = paramShape.properties.getBinding();

			byte[] anchorBuffer = localChunkWriter.data;
			anchorBuffer[(d + 2)] = 15;
			anchorBuffer[(d + 3)] = -16;
			anchorBuffer[(d + 4)] = 16;

			int i3 = d + 8;

			int left = localObject5.getLeft();
			int top = localObject5.getTop();
			int right = localObject5.getWidth() + left;
			int bottom = localObject5.getHeight() + top;

			GeometryRect localRectangle = localObject5.childRect;
			if(localRectangle != null)
			{
				left = localRectangle.left;
				top = localRectangle.top;
				right = localRectangle.width + left;
				bottom = localRectangle.height + top;
			}

			int e = ByteCopier.put(left, 0, anchorBuffer, i3, 4, i3, 4);

			int e1 = ByteCopier.put(top, 0, anchorBuffer, e, 4, e, 4);

			int e2 = ByteCopier.put(right, 0, anchorBuffer, e1, 4, e1, 4);

			int e3 = ByteCopier.put(bottom, 0, anchorBuffer, e2, 4, e2, 4);

			// The 16-byte anchor is followed by another 8-byte record header with fixed type bytes
			// and no length.
			anchorBuffer[(e3 + 2)] = 17;
			anchorBuffer[(e3 + 3)] = -16;
		}
		else
		{
			// Client anchor
			byte[] anchorBuffer = localChunkWriter.data;
			anchorBuffer[(d + 2)] = 16;
			anchorBuffer[(d + 3)] = -16;
			anchorBuffer[(d + 4)] = 18;

			int i3 = d + 8;
			// First body byte: anchor type 0 gives 3, type 1 gives 2, otherwise 1 when the binding
			// is absolute; otherwise the byte stays 0.
			int anchorType = paramShape.properties.getBinding().anchorType;
			if(anchorType == 0)
			{
				anchorBuffer[i3] = 3;
			}
			else if(anchorType == 1)
			{
				anchorBuffer[i3] = 2;
			}
			else if(paramShape.properties.getBinding().absolute)
			{
				anchorBuffer[i3] = 1;
			}

			// resolveAnchor(2) changes the binding, so a copy is saved first and copied back once
			// the anchor is written. Writing the anchor leaves the shape's binding as it was.
			DocumentProperties localProperties = paramShape.properties;
			AnchorBinding localSaved = new AnchorBinding(localProperties);
			localSaved.copyFrom(localProperties.getBinding());
			paramShape.resolveAnchor(2);

			int i4 = i3 + 2;
			int e;
			// Absolute anchors write four rounded bounds; otherwise each corner is a cell index
			// plus an offset computed by StringUtil.
			if(paramShape.isAbsoluteAnchor())
			{
				double[] localObject7 = paramShape.getAbsoluteBounds();
				int e1 = ByteCopier.put((int)(localObject7[0] + 0.5D), 0, anchorBuffer, i4, 4, i4, 4);

				int e2 = ByteCopier.put((int)(localObject7[1] + 0.5D), 0, anchorBuffer, e1, 4, e1, 4);

				e = ByteCopier.put((int)(localObject7[2] + 0.5D), 0, anchorBuffer, e2, 4, e2, 4);

				System.arraycopy(DocUtils.intToBytes((int)(localObject7[3] + 0.5D)), 0, anchorBuffer, e, 4);
			}
			else
			{
				int col1 = paramShape.properties.getBinding().firstCol;
				double[] localObject9 = paramShape.getStartColumn();

				int i5 = StringUtil.indexFor(paramShape, (int)localObject9[0], localObject9[1]);

				// Columns above 255 and rows above 65535 are not written as index and offset; a
				// fixed 4-byte pattern takes their place.
				if(col1 > 255)
				{
					anchorBuffer[i4] = -1;
					anchorBuffer[(i4 + 1)] = 0;
					anchorBuffer[(i4 + 2)] = 0;
					anchorBuffer[(i4 + 3)] = 4;
				}
				else
				{
					System.arraycopy(DocUtils.intToBytes(col1), 0, anchorBuffer, i4, 2);

					System.arraycopy(DocUtils.intToBytes(i5), 0, anchorBuffer, i4 + 2, 2);
				}

				int i7 = i4 + 4;

				int row1 = paramShape.properties.getBinding().firstRow;
				double[] localObject8 = paramShape.getStartRow();

				int i8 = StringUtil.indexForRow(paramShape, (int)localObject8[0], localObject8[1]);

				if(row1 > 65535)
				{
					anchorBuffer[i7] = -1;
					anchorBuffer[(i7 + 1)] = -1;
					anchorBuffer[(i7 + 2)] = 0;
					anchorBuffer[(i7 + 3)] = 1;
				}
				else
				{
					System.arraycopy(DocUtils.intToBytes(row1), 0, anchorBuffer, i7, 2);

					System.arraycopy(DocUtils.intToBytes(i8), 0, anchorBuffer, i7 + 2, 2);
				}

				int i9 = i7 + 4;

				int col2 = paramShape.properties.getBinding().lastCol;
				if(col2 > 255)
				{
					anchorBuffer[i9] = -1;
					anchorBuffer[(i9 + 1)] = 0;
					anchorBuffer[(i9 + 2)] = 0;
					anchorBuffer[(i9 + 3)] = 4;
				}
				else
				{
					double[] endColumn = paramShape.getEndColumn();
					int i11 = StringUtil.indexFor(paramShape, (int)endColumn[0], endColumn[1]);

					System.arraycopy(DocUtils.intToBytes(col2), 0, anchorBuffer, i9, 2);

					System.arraycopy(DocUtils.intToBytes(i11), 0, anchorBuffer, i9 + 2, 2);
				}

				e = i9 + 4;

				int row2 = paramShape.properties.getBinding().lastRow;
				if(row2 > 65535)
				{
					anchorBuffer[e] = -1;
					anchorBuffer[(e + 1)] = -1;
					anchorBuffer[(e + 2)] = 0;
					anchorBuffer[(e + 3)] = 1;
				}
				else
				{
					double[] endRow = paramShape.getEndRow();
					int i11 = StringUtil.indexForRow(paramShape, (int)endRow[0], endRow[1]);

					System.arraycopy(DocUtils.intToBytes(row2), 0, anchorBuffer, e, 2);

					System.arraycopy(DocUtils.intToBytes(i11), 0, anchorBuffer, e + 2, 2);
				}
			}

			int i5 = e + 4;
			paramShape.properties.getBinding().copyFrom(localSaved);

			// Like the child anchor, the client anchor is followed by an 8-byte header with no
			// body.
			anchorBuffer[(i5 + 2)] = 17;
			anchorBuffer[(i5 + 3)] = -16;
		}

		// The drawing record is written out before the object record is built.
		localChunkWriter.writeTo(output);

		WidgetWriter localWidgetWriter = new WidgetWriter(drawingContext);
		int type = paramShape.getType();

		// Builds the object record by shape type. Each `break writeObject` jumps to the single
		// write after the block; types whose conditions fail fall through to the generic handling
		// at the end.
		writeObject:
		{
			if(type == 8)
			{
				ConnectorShape2 localShape2 = (ConnectorShape2)paramShape;
				// With hidden2 set, kind-9 entries get the image data appended and then go through
				// writeDefault, as does a shape with a payload. With neither entries nor payload,
				// a 26-byte record is built, with the combined image stream after offset 22.
				if(localShape2.hidden2)
				{
					ArrayList entries = localShape2.shapeData.entries;
					if((entries != null) && (entries.size() != 0))
					{
						if(localShape2.imageData != null)
						{
							for(int i3 = 0; i3 < localShape2.shapeData.entries.size(); i3++)
							{
								byte[] localObject3 = (byte[])localShape2.shapeData.entries.get(i3);
								if(localObject3[0] == 9)
								{
									byte[] localObject8 = WidgetWriter.concatStreams(localObject3, localShape2.imageData);
									localShape2.shapeData.entries.set(i3, localObject8);
								}
							}
						}
					}
					else if(localShape2.shapeData.payload == null)
					{
						localWidgetWriter.optionBits = (short)26;
						byte[] imageData = localShape2.imageData;
						byte[] localObject3 = null;
						if(imageData != null)
						{
							localObject3 = WidgetWriter.concatStreams(null, imageData);
							localWidgetWriter.optionBits += (short)localObject3.length;
						}
						localWidgetWriter.data = new byte[localWidgetWriter.optionBits];
						localWidgetWriter.writeFooter(localShape2);
						if(localObject3 != null)
						{
							System.arraycopy(localObject3, 0, localWidgetWriter.data, 22, localObject3.length);
						}
						break writeObject;
					}
					localWidgetWriter.writeDefault(localShape2);
					break writeObject;
				}
				// This applies with a drawing context, flag 0x10 and image data. Kind-9 entries
				// are replaced by a picture record and kind-8 entries gain bit 0x20 in byte 4.
				// With no entries and no payload, a 38-byte record plus the picture is built:
				// 6-byte records at 22 and 28, the second carrying flags | 0x20 at its offset 4,
				// and the picture at 34.
				if((localWidgetWriter.context != null) && ((localShape2.flags & 0x10) != 0) && (localShape2.getImageSource().getData() != null))
				{
					ArrayList entries = localShape2.shapeData.entries;
					if((entries != null) && (entries.size() != 0))
					{
						for(int i3 = 0; i3 < localShape2.shapeData.entries.size(); i3++)
						{
							byte[] localObject3 = (byte[])localShape2.shapeData.entries.get(i3);
							byte kind = localObject3[0];
							if(kind == 9)
							{
								byte[] localObject8 = localWidgetWriter.createPictureRecord(localShape2);
								localShape2.shapeData.entries.set(i3, localObject8);
							}
							else if(kind == 8)
							{
								localObject3[4] |= 0x20;
							}
						}
					}
					else if(localShape2.shapeData.payload == null)
					{
						localWidgetWriter.optionBits = (short)38;
						byte[] pictureRecord = localWidgetWriter.createPictureRecord(localShape2);
						byte[] flagsRecord1 = { 7, 0, 2, 0, 2, 0 };
						byte[] flagsRecord2 = { 8, 0, 2, 0, 0, 0 };
						BitWriter.putShort(4, (short)(localShape2.flags | 0x20), flagsRecord2);
						localWidgetWriter.data = new byte[localWidgetWriter.optionBits += (short)pictureRecord.length];
						localWidgetWriter.writeFooter(localShape2);
						ListUtil.copyInto(flagsRecord1, 0, 22, localWidgetWriter.data, 6);
						ListUtil.copyInto(flagsRecord2, 0, 28, localWidgetWriter.data, 6);
						ListUtil.copyInto(pictureRecord, 0, 34, localWidgetWriter.data, pictureRecord.length);
						break writeObject;
					}
					localWidgetWriter.writeDefault(localShape2);
					break writeObject;
				}
			}
			else if(type == 20)
			{
				// Non-absolute type 20 starts at 70 bytes, then adds the payload, entries, formula
				// data (+11), alt data (+7) and shared strings.
				if(!paramShape.properties.getBinding().absolute)
				{
					TextShape loc_txf = (TextShape)paramShape;
					short size = localWidgetWriter.optionBits = (short)70;
					ShapeData localShapeData = loc_txf.shapeData;
					byte[] payload = localShapeData.payload;
					if(payload != null)
					{
						localWidgetWriter.optionBits = (short)(size + (short)payload.length);
					}
					ArrayList entries = localShapeData.entries;
					if((entries != null) && (entries.size() > 0))
					{
						for(byte[] entry : (ArrayList<byte[]>)loc_txf.shapeData.entries)
						{
							localWidgetWriter.optionBits += (short)entry.length;
						}
					}
					byte[] localObject10 = loc_txf.data;
					if(localObject10 != null)
					{
						localWidgetWriter.optionBits += (short)(localObject10.length + 11);
					}
					byte[] localObject9 = loc_txf.altData;
					int i8;
					// i8 is the item count: the shared strings' length, else the alt table's
					// count, else 0. It stays 0 without alt data.
					if(localObject9 != null)
					{
						if(loc_txf.sharedStrings != null)
						{
							i8 = loc_txf.sharedStrings.length;
						}
						else
						{
							Mover localObject5 = loc_txf.getAltTable();
							if(localObject5 != null)
							{
								i8 = localObject5.getCount();
							}
							else
							{
								i8 = 0;
							}
						}
						localWidgetWriter.optionBits += (short)(localObject9.length + 7);
					}
					else
					{
						i8 = 0;
					}
					if(loc_txf.sharedStrings != null)
					{
						for(int i3 = 0; i3 < loc_txf.sharedStrings.length; i3++)
						{
							short i7 = (short)RecordUtil.stringSize(loc_txf.sharedStrings[i3], 2, 3);
							int total = localWidgetWriter.optionBits + i7;
							// Shared strings are counted one by one until the next one would push
							// the record past 8224 bytes; later strings add nothing to the size.
							if(total > 8224)
							{
								break;
							}
							localWidgetWriter.optionBits = (short)total;
						}
					}
					localWidgetWriter.data = new byte[localWidgetWriter.optionBits];

					localWidgetWriter.writeFooter(loc_txf);

					localWidgetWriter.init(0, 8);

					byte[] ownPayload = loc_txf.shapeData.payload;
					int k;
					// The payload starts at 46, followed by the formula and then the entries; k
					// tracks the end of the written bytes.
					if(ownPayload != null)
					{
						System.arraycopy(ownPayload, 0, localWidgetWriter.data, 46, ownPayload.length);

						k = loc_txf.shapeData.payload.length + 46;
					}
					else
					{
						k = 46;
					}

					if(localObject10 != null)
					{
						k += localWidgetWriter.writeFormula(k, localObject10);
					}

					ArrayList ownEntries = loc_txf.shapeData.entries;
					if((ownEntries != null) && (ownEntries.size() > 0))
					{
						for(byte[] localObject3 : (ArrayList<byte[]>)loc_txf.shapeData.entries)
						{
							System.arraycopy(localObject3, 0, localWidgetWriter.data, k, localObject3.length);

							k += localObject3.length;
						}
					}

					// The string index is -1 until loc_txf is resolved.
					localWidgetWriter.writeWidgetBody(k, localObject9, i8, !loc_txf.resolved ? -1 : loc_txf.stringIndex, loc_txf.isLocked(), (byte)0, loc_txf.minLength, null, loc_txf.sharedStrings);
					break writeObject;
				}
				localWidgetWriter.writeDefault(paramShape);
				break writeObject;
			}
			else if(type == 24)
			{
				OleObject loc_obj = (OleObject)paramShape;
				if(loc_obj.isRenderable())
				{
					localWidgetWriter.writeOle(loc_obj);
					break writeObject;
				}
			}
			else if(type == 11)
			{
				ControlValueNode loc_xv4 = (ControlValueNode)paramShape;
				// Fixed bytes go at 22 and 24, and the spin value as one byte at 26. With formula
				// data, bytes 28–31 are also set and the formula is written at 38. After the
				// payload, a 4-byte sub-header at k repeats the value byte, and k+6 holds 2 when
				// locked, 3 otherwise.
				short size = localWidgetWriter.optionBits = (short)androidx.appcompat.widget.e_2.sum(localWidgetWriter.optionBits, 22, 4, 28);
				int spinValue = loc_xv4.value;
				byte[] localObject10 = loc_xv4.data;
				if(localObject10 != null)
				{
					localWidgetWriter.optionBits = (short)(size + (short)(localObject10.length + 11));
				}
				ShapeData localShapeData = loc_xv4.shapeData;
				byte[] payload = localShapeData.payload;
				if(payload != null)
				{
					localWidgetWriter.optionBits += (short)payload.length;
				}
				ArrayList entries = localShapeData.entries;
				if((entries != null) && (entries.size() > 0))
				{
					for(byte[] entry : (ArrayList<byte[]>)loc_xv4.shapeData.entries)
					{
						localWidgetWriter.optionBits += (short)entry.length;
					}
				}
				localWidgetWriter.data = new byte[localWidgetWriter.optionBits];

				localWidgetWriter.writeFooter(loc_xv4);

				byte[] buffer = localWidgetWriter.data;
				buffer[22] = 10;
				buffer[24] = 12;
				byte rotateAngle = buffer[26] = (byte)spinValue;
				if(localObject10 != null)
				{
					buffer[28] = 12;
					buffer[30] = -55;
					buffer[31] = 1;
				}
				int k = 38;
				if(localObject10 != null)
				{
					k = localWidgetWriter.writeLinkedFormula(38, localObject10) + 38;
				}

				byte[] ownPayload = loc_xv4.shapeData.payload;
				if(ownPayload != null)
				{
					System.arraycopy(ownPayload, 0, localWidgetWriter.data, k, ownPayload.length);

					k += loc_xv4.shapeData.payload.length;
				}

				byte[] bodyBuffer = localWidgetWriter.data;
				bodyBuffer[k] = 18;
				bodyBuffer[(k + 2)] = 8;
				k += 4;

				bodyBuffer[k] = rotateAngle;
				if(loc_xv4.isLocked())
				{
					localWidgetWriter.data[(k + 6)] = 2;
				}
				else
				{
					localWidgetWriter.data[(k + 6)] = 3;
				}

				k += 8;

				ArrayList ownEntries = loc_xv4.shapeData.entries;
				if((ownEntries != null) && (ownEntries.size() > 0))
				{
					for(byte[] localObject5 : (ArrayList<byte[]>)loc_xv4.shapeData.entries)
					{
						System.arraycopy(localObject5, 0, localWidgetWriter.data, k, localObject5.length);

						k += localObject5.length;
					}
				}
				break writeObject;
			}
			else if(type == 12)
			{
				ImageObject loc_chart = (ImageObject)paramShape;

				// Starts at 72 bytes plus formula (+11), payload and entries. The checked state
				// sets byte 26, the pair at 42–43 and the first body byte after the sub-header at
				// k.
				short size = localWidgetWriter.optionBits = (short)72;
				byte[] localObject10 = loc_chart.data;
				if(localObject10 != null)
				{
					localWidgetWriter.optionBits = (short)(size + (short)(localObject10.length + 11));
				}
				ShapeData localShapeData = loc_chart.shapeData;
				byte[] payload = localShapeData.payload;
				if(payload != null)
				{
					localWidgetWriter.optionBits += (short)payload.length;
				}
				ArrayList entries = localShapeData.entries;
				if((entries != null) && (entries.size() > 0))
				{
					for(byte[] entry : (ArrayList<byte[]>)loc_chart.shapeData.entries)
					{
						localWidgetWriter.optionBits += (short)entry.length;
					}
				}
				localWidgetWriter.data = new byte[localWidgetWriter.optionBits];

				localWidgetWriter.writeFooter(loc_chart);

				byte[] buffer = localWidgetWriter.data;
				buffer[22] = 10;
				buffer[24] = 12;
				boolean checked = loc_chart.checked;
				if(checked)
				{
					buffer[26] = 1;
				}
				if(localObject10 != null)
				{
					buffer[28] = 12;
					buffer[30] = 108;
					buffer[31] = 1;
				}
				buffer[36] = 3;
				buffer[38] = 11;
				buffer[40] = 6;
				if(checked)
				{
					buffer[42] = 88;
					buffer[43] = 14;
				}
				else
				{
					buffer[42] = -16;
					buffer[43] = 37;
				}
				buffer[44] = -54;
				buffer[45] = 1;
				buffer[46] = 1;

				int k = 48;
				if(localObject10 != null)
				{
					k = 48 + localWidgetWriter.writeLinkedFormula(48, localObject10);
				}

				byte[] bodyBuffer = localWidgetWriter.data;
				bodyBuffer[k] = 18;
				bodyBuffer[(k + 2)] = 8;
				k += 4;

				if(loc_chart.checked)
				{
					bodyBuffer[k] = 1;
				}
				if(loc_chart.isLocked())
				{
					localWidgetWriter.data[(k + 6)] = 2;
				}
				else
				{
					localWidgetWriter.data[(k + 6)] = 3;
				}

				k += 8;

				byte[] tailBuffer = localWidgetWriter.data;
				// Another 4-byte sub-header, with a 4-byte body whose byte 2 is 1, comes before
				// the payload and entries.
				tailBuffer[k] = 17;
				tailBuffer[(k + 2)] = 4;
				int i4 = k + 4;
				tailBuffer[(i4 + 2)] = 1;
				int i5 = i4 + 4;

				byte[] ownPayload = loc_chart.shapeData.payload;
				if(ownPayload != null)
				{
					System.arraycopy(ownPayload, 0, tailBuffer, i5, ownPayload.length);

					i5 += loc_chart.shapeData.payload.length;
				}

				ArrayList ownEntries = loc_chart.shapeData.entries;
				if((ownEntries != null) && (ownEntries.size() > 0))
				{
					for(byte[] localObject5 : (ArrayList<byte[]>)loc_chart.shapeData.entries)
					{
						System.arraycopy(localObject5, 0, localWidgetWriter.data, i5, localObject5.length);

						i5 += (short)localObject5.length;
					}
				}
				break writeObject;
			}
			else if((type == 16) || (type == 17))
			{
				// Types 16 and 17 share a 50-byte layout. Value, min, max, step and page are
				// 2-byte fields at 30–38, the horizontal flag is at 40, and byte 44 is 1 when
				// locked, 9 otherwise. The formula goes at 46 and the payload right after it.
				short size = localWidgetWriter.optionBits = (short)50;
				byte[] localObject10 = paramShape.data;
				if(localObject10 != null)
				{
					localWidgetWriter.optionBits = (short)(size + (short)(localObject10.length + 11));
				}
				byte[] payload = paramShape.shapeData.payload;
				if(payload != null)
				{
					localWidgetWriter.optionBits += (short)payload.length;
				}

				localWidgetWriter.data = new byte[localWidgetWriter.optionBits];

				localWidgetWriter.writeFooter(paramShape);

				if(paramShape.getType() == 17)
				{
					CurveShape loc_m2 = (CurveShape)paramShape;
					byte[] buffer = localWidgetWriter.data;
					buffer[22] = 12;
					buffer[24] = 20;
					System.arraycopy(DocUtils.intToBytes(loc_m2.value), 0, localWidgetWriter.data, 30, 2);
					System.arraycopy(DocUtils.intToBytes(loc_m2.min), 0, localWidgetWriter.data, 32, 2);
					System.arraycopy(DocUtils.intToBytes(loc_m2.max), 0, localWidgetWriter.data, 34, 2);
					System.arraycopy(DocUtils.intToBytes(loc_m2.increment), 0, localWidgetWriter.data, 36, 2);
					System.arraycopy(DocUtils.intToBytes(loc_m2.page), 0, localWidgetWriter.data, 38, 2);
					if(loc_m2.horizontal)
					{
						localWidgetWriter.data[40] = 1;
					}
					localWidgetWriter.data[42] = 16;
					if(loc_m2.isLocked())
					{
						localWidgetWriter.data[44] = 1;
					}
					else
					{
						localWidgetWriter.data[44] = 9;
					}
				}
				else
				{
					LineArtShape2 loc_spin = (LineArtShape2)paramShape;
					byte[] buffer = localWidgetWriter.data;
					buffer[22] = 12;
					buffer[24] = 20;
					System.arraycopy(DocUtils.intToBytes(loc_spin.value), 0, localWidgetWriter.data, 30, 2);
					System.arraycopy(DocUtils.intToBytes(loc_spin.min), 0, localWidgetWriter.data, 32, 2);
					System.arraycopy(DocUtils.intToBytes(loc_spin.max), 0, localWidgetWriter.data, 34, 2);
					System.arraycopy(DocUtils.intToBytes(loc_spin.step), 0, localWidgetWriter.data, 36, 2);
					System.arraycopy(DocUtils.intToBytes(loc_spin.page), 0, localWidgetWriter.data, 38, 2);
					if(loc_spin.horizontal)
					{
						localWidgetWriter.data[40] = 1;
					}
					localWidgetWriter.data[42] = 16;
					if(loc_spin.isLocked())
					{
						localWidgetWriter.data[44] = 1;
					}
					else
					{
						localWidgetWriter.data[44] = 9;
					}
				}

				int k = localObject10 != null ? localWidgetWriter.writeFormula(46, localObject10) + 46 : 46;

				byte[] ownPayload = paramShape.shapeData.payload;
				if(ownPayload != null)
				{
					System.arraycopy(ownPayload, 0, localWidgetWriter.data, k, ownPayload.length);
				}
				break writeObject;
			}
			else if(type == 18)
			{
				// Uses the same scalar layout as types 16 and 17, minus the horizontal flag. Alt
				// data adds its length + 7, and a non-zero selectionType adds another
				// getMaxValue() bytes. i2 carries that maximum into writeWidgetBody as the item
				// count.
				ListBoxModel t4 = (ListBoxModel)paramShape;
				short size = localWidgetWriter.optionBits = (short)60;

				byte[] localObject10 = t4.data;
				if(localObject10 != null)
				{
					localWidgetWriter.optionBits = (short)(size + (short)(localObject10.length + 11));
				}
				byte[] altData = t4.altData;
				if(altData != null)
				{
					i2 = t4.getMaxValue();

					short withAlt = localWidgetWriter.optionBits += (short)(altData.length + 7);

					if(t4.selectionType != 0)
					{
						localWidgetWriter.optionBits = (short)(withAlt + (short)i2);
					}
				}
				localWidgetWriter.data = new byte[localWidgetWriter.optionBits];

				localWidgetWriter.writeFooter(t4);

				int i6 = t4.value;
				int i7 = t4.min;
				int i8 = t4.max;
				int i9 = t4.step;
				int i10 = t4.page;
				boolean isLocked = t4.isLocked();

				byte[] buffer = localWidgetWriter.data;
				buffer[22] = 12;
				buffer[24] = 20;
				System.arraycopy(DocUtils.intToBytes(i6), 0, localWidgetWriter.data, 30, 2);
				System.arraycopy(DocUtils.intToBytes(i7), 0, localWidgetWriter.data, 32, 2);
				System.arraycopy(DocUtils.intToBytes(i8), 0, localWidgetWriter.data, 34, 2);
				System.arraycopy(DocUtils.intToBytes(i9), 0, localWidgetWriter.data, 36, 2);
				System.arraycopy(DocUtils.intToBytes(i10), 0, localWidgetWriter.data, 38, 2);
				byte[] flagsBuffer = localWidgetWriter.data;
				flagsBuffer[42] = 16;
				if(isLocked)
				{
					flagsBuffer[44] = 1;
				}
				else
				{
					flagsBuffer[44] = 9;
				}

				localWidgetWriter.writeWidgetBody(localObject10 != null ? localWidgetWriter.writeFormula(46, localObject10) + 46 : 46, altData, i2, t4.getFirstSelected(), t4.isLocked(), (byte)t4.selectionType, -1, t4.selections, null);
				break writeObject;
			}

			// Generic handling: a shape with a payload or entries goes through writeDefault.
			// Otherwise a 26-byte record is built, widened by 6 for groups (type 0) and by 10 for
			// toggles (type 19), while type 24 goes through writeOle.
			ShapeData localShapeData = paramShape.shapeData;
			if(localShapeData.payload != null)
			{
				localWidgetWriter.writeDefault(paramShape);
			}
			else
			{
				ArrayList entries = localShapeData.entries;
				if((entries != null) && (entries.size() != 0))
				{
					localWidgetWriter.writeDefault(paramShape);
				}
				else
				{
					localWidgetWriter.optionBits = (short)26;
					int objectType = paramShape.getType();
					if(objectType == 0)
					{
						GroupShape2 localGroup = (GroupShape2)paramShape;
						localWidgetWriter.data = new byte[localWidgetWriter.optionBits += 6];
						localWidgetWriter.writeFooter(localGroup);
						byte[] buffer = localWidgetWriter.data;
						buffer[22] = 6;
						buffer[24] = 2;
					}
					else if(objectType == 19)
					{
						SheetShape localToggle = (ToggleShape)paramShape;
						localWidgetWriter.data = new byte[localWidgetWriter.optionBits += 10];
						localWidgetWriter.writeFooter(localToggle);
						byte[] buffer = localWidgetWriter.data;
						buffer[22] = 15;
						buffer[24] = 6;
						// A toggle's byte 30 is 1 only when the toggle is unlocked.
						if(!localToggle.isLocked())
						{
							localWidgetWriter.data[30] = 1;
						}
					}
					else if(objectType != 24)
					{
						localWidgetWriter.data = new byte[localWidgetWriter.optionBits];
						localWidgetWriter.writeFooter(paramShape);
					}
					else
					{
						OleObject loc_obj = (OleObject)paramShape;
						localWidgetWriter.writeOle(loc_obj);
					}
				}
			}
		}

		localWidgetWriter.writeTo(output);

		// Text records follow the object record, both for shapes with a text body and for type 5.
		if((paramShape.hasTextBody()) || (paramShape.getType() == 5))
		{
			writeRecordFor(paramShape);
		}
	}

	/**
	 * Writes a group and then its children depth-first, in child order. Nested groups recurse with
	 * paramBoolean false, since only the first top-level shape carries the header. The layout
	 * pushed by writeShape is popped last, after all descendants, so groupStack matches the groups
	 * still open.
	 */
	public final void writeGroup(GroupShape2 paramShape, boolean paramBoolean)
	{
		writeShape(paramShape, paramBoolean);

		for(SheetShape localShape : paramShape.getChildren())
		{
			if(localShape.isGroup())
			{
				writeGroup((GroupShape2)localShape, false); 
			}
			else
			{
				writeShape(localShape, false);
			}
		}

		ArrayList localObject = groupStack;
		localObject.remove(localObject.size() - 1);
	}
}
