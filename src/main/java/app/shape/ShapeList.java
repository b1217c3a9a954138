/*
 * Keeps the ordered list of drawing shapes that belong to one worksheet or chart, and is the one
 * place where shapes are created, copied between sheets or workbooks, and removed. Every new shape
 * goes through addShape or registerShape. These hand out a z-order number from lastId and a shape
 * id from the block tracked by idAllocator; registerShape also stores image bytes in the encoder
 * and returns a 1-based picture id. Most shape kinds are also mirrored in a per-type list of the
 * owning worksheet, and those mirrors are kept only when the owner is not a Chart. Picture
 * references are 1-based numbers into the encoder's row store, so deleteRow, containsId and
 * shiftRowReferences work together to renumber every reference on every sheet when an entry is
 * dropped.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import alloc.BlockPair;
import android.support.v4.media.g_2;
import app.chart.geom.Canvas;
import app.chart.geom.Size2;
import app.chart.geom.TextPainter;
import app.export2.BinaryUtils;
import app.export2.Codes;
import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import app.pdf.ImageProbe;
import app.pdf.ImageSize;
import app.shape.RenderOptions;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import app.util.ListUtil;
import app.core.Guid;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileInfo;

public final class ShapeList extends RecordList2<SheetShape> {
	/**
	 * Either a Chart or a worksheet. The instanceof Chart checks across this class decide whether
	 * shapes are also mirrored in the sheet's per-type lists, and removeShape cleans those lists
	 * only when this is a Worksheet2.
	 */
	public final Object owner;
	public final Workbook3 workbook;
	public final Worksheet2 sheet;
	public byte[] cachedBytes;
	/**
	 * Highest z-order number handed out so far. addShape and registerShape pre-increment it, so
	 * the first shape gets 1 and a z-order of 0 on a shape means it is not yet numbered; copyShape
	 * may raise it to a preserved source value.
	 */
	public int lastId;
	public ArrayList pendingItems;
	/**
	 * Pairs this list with the encoder and a BlockInfo whose limit is the last shape id issued.
	 * Its encoder also stores picture bytes and owns the row store of picture entries.
	 */
	public final BlockPair idAllocator;

	/**
	 * Builds an empty list bound to a workbook, sheet and encoder. An id of -1 makes a fresh id
	 * block in the encoder's timeline; any other value reuses that existing block.
	 */
	public ShapeList(Workbook3 workbook, Worksheet2 worksheet, ByteEncoder encoder, Object owner, int id) {
		this.cachedBytes = null;
		this.pendingItems = null;
		this.owner = owner;
		this.workbook = workbook;
		this.sheet = worksheet;
		// New block: bump the timeline position and record an entry keyed by its low 16 bits with
		// a count of 1, then compute the next id seed; the allocator gets the block number and one
		// less than that seed.
		if (id == -1) {
			final Timeline timeline = encoder.buffer;
			++timeline.position;
			final IntPoint2 intPoint = new IntPoint2();
			intPoint.x = (timeline.position & 0xFFFF);
			intPoint.y = 1;
			ListUtil.add(intPoint, timeline.entries);
			timeline.cursor.red = timeline.computeNextId();
			final ColorTriple cursor = timeline.cursor;
			cursor.blue = 1;
			cursor.green = 1;
			this.idAllocator = new BlockPair(this, encoder, timeline.position & 0xFFFF, cursor.red - 1);
		} else {
			this.idAllocator = new BlockPair(this, encoder, id);
		}
		// No shape is numbered yet, so the first addShape or registerShape gives z-order 1.
		this.lastId = 0;
	}
	
	/**
	 * Numbers and appends a shape like addShape and, when the shape is new and bytes are given,
	 * also stores the bytes in the encoder. Returns the encoder's index plus one, so 0 means no
	 * bytes were stored, either because the array was null or because the shape already had a
	 * z-order. Callers pass the result to setBlipId.
	 */
	public final int registerShape(final SheetShape shape, final byte[] array) {
		int n = 0;
		// A zero z-order marks an unnumbered shape; shapes that are already numbered keep their
		// ids and skip the byte store.
		if (shape.zIndex == 0) {
			shape.zIndex = ++this.lastId;
			final BlockPair idAllocator = this.idAllocator;
			final BlockInfo blockInfo = (BlockInfo)idAllocator.info;
			final ByteEncoder byteEncoder = (ByteEncoder)idAllocator.encoder;
			// Each new shape raises the block's count and proposes the next id by incrementing
			// limit. nextFree may replace that proposal with another id from the timeline, and -1
			// means the plain increment stands.
			++blockInfo.priority;
			++blockInfo.limit;
			final int nextFree = byteEncoder.buffer.insertEntry(blockInfo.index & 0xFFFF, 1);
			if (nextFree != -1) {
				blockInfo.limit = nextFree;
			}
			shape.shapeId = ((BlockInfo)idAllocator.info).limit;
			if (array != null) {
				// Shifting the encoder's index by one lets 0 stand for no picture, matching the
				// 1-based ids that deleteRow and containsId expect.
				n = ((ByteEncoder)idAllocator.encoder).encode(array) + 1;
			}
		}
		ListUtil.add(shape, this.items);
		return n;
	}
	
	/**
	 * Makes an empty shape of objectType for loading, or returns null when flags do not allow that
	 * type. Specific flag bits gate pictures (0x8000000), OLE objects (0x10000000) and charts
	 * (0x100); every other type is gated by isUnsupportedType. The shape is mirrored in the
	 * sheet's per-type list where needed, has its format and style links cleared, and is then
	 * numbered and appended by addShape.
	 */
	public final SheetShape createShape(final int objectType, final int subType, final int flags) {
        SheetShape shape = null;
        switch (objectType) {
            case 8: {
                // Pictures also go into the sheet's picture list, except in a chart's own drawing.
                if ((0x8000000 & flags) != 0x0) {
                    shape = new ClipEntry(this);
                    if (!(this.owner instanceof Chart)) {
                        this.sheet.getPictures().addPicture((ClipEntry)shape);
                        break;
                    }
                    break;
                }
                else {
                    return null;
                }
            }
            case 24: {
                if ((0x10000000 & flags) != 0x0) {
                    shape = new OleObject(this);
                    ((OleObject)shape).objectId = ++this.workbook.modCount;
                    ListUtil.add(shape, this.sheet.getOleObjects().items);
                    break;
                }
                else {
                    return null;
                }
            }
            // For the types gated by isUnsupportedType, flags without bit 0x200 yield null: flags
            // 0x300 proceed, flags 0x100 return null.
            case 0: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new GroupShape2(this);
                break;
            }
            case 1: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new ShortRecord(this);
                break;
            }
            case 2: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new RectangleShape(this);
                break;
            }
            case 3: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new OvalShape(this);
                break;
            }
            case 4: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new BoxWrapper(this);
                break;
            }
            case 7: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new FrameNode(this);
                break;
            }
            case 12: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new ImageObject(this);
                break;
            }
            case 15: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new DialogShape(this);
                break;
            }
            case 18: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new ListBoxModel(this);
                break;
            }
            case 20: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new DropDownShape(this);
                break;
            }
            case 16: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new SpinnerShape(this);
                break;
            }
            case 14: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new FreeformShape(this);
                break;
            }
            case 17: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new CurveShape(this);
                break;
            }
            case 11: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new ControlValueNode(this);
                if (!(this.owner instanceof Chart)) {
                    ListUtil.add(shape, this.sheet.getOleObjects().items);
                    break;
                }
                break;
            }
            case 19: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new GroupBoxShape(this);
                break;
            }
            // Unlisted object types are resolved by subType: 1, 3, 19 and 20 reuse the arc,
            // rectangle, box and short-record classes, and any other subType becomes a
            // PlaceholderShape that keeps the subType.
            default: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                switch (subType) {
                    case 1:
                        shape = new RectangleShape(this);
                        break;
                    case 3:
                        shape = new OvalShape(this);
                        break;
                    case 19:
                        shape = new BoxWrapper(this);
                        break;
                    case 20:
                        shape = new ShortRecord(this);
                        break;
                    default:
                        shape = new PlaceholderShape(this, subType);
                        break;
                }
                break;
            }
            case 5: {
                if ((flags & 0x100) == 0) {
                    return null;
                }
                // The chart shape is owned by a new Chart built on this sheet; the Chart itself,
                // not the shape, goes into the sheet's formulas list.
                final Chart chart = new Chart(this.sheet);
                shape = chart.widgetCopier;
                if (!(this.owner instanceof Chart)) {
                    this.sheet.formulas.addChart(chart);
                    break;
                }
                break;
            }
            case 6: {
                if (isUnsupportedType(flags)) {
                    return null;
                }
                shape = new TextBoxObject(this);
                if (!(this.owner instanceof Chart)) {
                    // AutoShapes are also tracked in the sheet's row data list, unless the owner
                    // is a chart.
                    final RecordList2 rowData = this.sheet.getRowData();
                    ListUtil.add(shape, rowData.items);
                    rowData.count();
                    break;
                }
                break;
            }
        }
        // Every created shape starts with no format and no style links before it is numbered;
        // updateLinks only acts on shapes whose styleEntries is non-null.
        shape.format = null;
        shape.textFrame = null;
        shape.styleRef = null;
        this.addShape(shape);
        return shape;
	}
	
	/**
	 * Rebuilds sheetShape as a new shape in this list, using sheetMapper to translate references
	 * and to report whether ids are preserved or the copy is a cut. Each type creates its own
	 * class, copies fields, and registers the copy in the matching list of the sheet at this
	 * list's sheet index; groups recurse over their children. Afterwards a cross-workbook copy
	 * either drops raw record blocks or keeps the source z-order, and the copy is attached to
	 * target when one is given. Returns null only for type 32.
	 */
	public final SheetShape copyShape(final SheetShape sheetShape, final GroupShape2 target, final SheetMapper sheetMapper) {
        SheetShape shape = null;
        switch (sheetShape.getType()) {
            case 8: {
                // The picture copy is numbered before restore runs. It then joins the picture list
                // of the sheet found through this list's sheet index, unless the owner is a chart.
                final ClipEntry clipEntry = (ClipEntry)sheetShape;
                shape = new ClipEntry(this);
                this.addShape(shape);
                ((ClipEntry)shape).restore(clipEntry, sheetMapper);
                if (!(this.owner instanceof Chart)) {
                    this.workbook.getSheet(this.sheet.sheetIndex).getPictures().addPicture((ClipEntry)shape);
                    break;
                }
                break;
            }
            case 24: {
                final OleObject oleObject = (OleObject)sheetShape;
                final OleObject oleObject2 = new OleObject(this);
                oleObject2.copyFrom(oleObject, sheetMapper);
                // sameBook decides further down whether link indexes and picture entries can be
                // reused as they are.
                final Workbook3 sourceBook = oleObject.container.workbook;
                final Workbook3 targetBook = oleObject2.container.workbook;
                final boolean sameBook = sourceBook == targetBook;
                oleObject2.drawAspect = oleObject.drawAspect;
                oleObject2.storageName = oleObject.storageName;
                oleObject2.linkPending = oleObject.linkPending;
                oleObject2.filePath = oleObject.filePath;
                oleObject2.embedded = oleObject.embedded;
                oleObject2.objectType = oleObject.objectType;
                oleObject2.linkOptions = oleObject.linkOptions;
                // The copy always gets a fresh id from the target workbook's counter. The link
                // branch may later replace it with the id of an existing external name.
                oleObject2.objectId = ++targetBook.modCount;
                oleObject2.oleFlags = oleObject.oleFlags;
                // Labelled block that settles the file name, link and type details. Every break
                // leaves the block and continues with the shared copying after it.
                copyLink: {
                    // Skips the whole block when ids are not preserved and the source is an
                    // embedded, non-packaged object with its data present; such a copy keeps no
                    // file name.
                    if (!sheetMapper.preservesIds() && !oleObject.isLinkContainer() && oleObject.data3 != null && !oleObject.embedded) {
                        break copyLink;
                    }
                    oleObject2.fileName = oleObject.fileName;
                    // Objects that are not link containers stop after the file name is copied;
                    // only link containers go further.
                    if (!oleObject.isLinkContainer()) {
                        break copyLink;
                    }
                    // Within one workbook the link table entry can be shared, so the index is
                    // copied.
                    if (sameBook) {
                        oleObject2.objectIndex = oleObject.objectIndex;
                        break copyLink;
                    }
                    final String fileName = oleObject.fileName;
                    oleObject2.fileName = fileName;
                    // Across workbooks, only an object of type 255 that has a file name is retyped
                    // from the file extension, together with a matching prog id.
                    if (oleObject2.objectType != 255 || fileName == null) {
                        break copyLink;
                    }
                    oleObject2.setObjectType(FormatUtil.fromExtension(FileInfo.getExtension(fileName)));
                    oleObject2.setProgId(FormatUtil.progIdFor(oleObject2.objectType));
                    // A linked object without embedded data must point at an external-book entry
                    // in the target workbook. It reuses a kind-4 name entry whose path matches the
                    // file name under sameText, or appends a new one.
                    if (oleObject2.isLinkContainer() && oleObject2.data3 == null) {
                        if (oleObject2.linkPending) {
                            oleObject2.shapeData.entries = null;
                        }
                        final Workbook3 container = oleObject2.container.workbook;
                        final SupBookTable nameTable = container.externalSheets;
                        final String sourcePath = oleObject2.filePath;
                        // Linear search. When it ends without a match, a new kind-4 entry is
                        // appended and index is set to that last position.
                        int index = 0;
                        while (true) {
                            if (index >= nameTable.count()) {
                                final NameTable nameEntry2 = new NameTable(4);
                                nameTable.add(nameEntry2);
                                nameEntry2.setParts(sourcePath, fileName);
                                index = nameTable.count() - 1;
                                break;
                            }
                            final NameTable existing = nameTable.get(index);
                            if (existing.kind == 4 && StringUtil.sameText(existing.getPath(), fileName)) {
                                break;
                            }
                            ++index;
                        }
                        final NameTable e2 = container.externalSheets.get(index);
                        // Registers an external reference to that entry; the returned value
                        // becomes the copy's link index.
                        oleObject2.objectIndex = container.refTable.getOrAddRef(index, 65534, 65534, true);
                        oleObject2.fileName = e2.getPath();
                        if (e2.kind == 4) {
                            if (container.revisionPart == null) {
                                container.revisionPart = new CompoundFile(OleInterfaceIds.guid00020820);
                            }
                            // The first object linked to this external book creates the external
                            // name record and an empty storage stream named from LNK plus the
                            // formatted object id. Later objects reuse the first name's object id
                            // and set flag 0x10 on it, so several objects share one link name.
                            if (e2.externalNames.size() == 0) {
                                final ExternalNameEncoder externalNameEncoder = new ExternalNameEncoder(e2);
                                externalNameEncoder.buffer.name = "'";
                                ListUtil.add(externalNameEncoder, e2.externalNames);
                                externalNameEncoder.objectId = oleObject2.objectId;
                                externalNameEncoder.buffer.length = 2 | 0x56 | 4;
                                final String streamName = DrawingUtils.builder("LNK").append(Codes.format(oleObject2.objectId)).toString();
                                final ByteStream stream = new ByteStream();
                                container.revisionPart.root.putCell(streamName, stream);
                            }
                            else {
                                final ExternalNameEncoder externalNameEncoder2 = (ExternalNameEncoder)e2.externalNames.get(0);
                                oleObject2.objectId = externalNameEncoder2.objectId;
                                externalNameEncoder2.buffer.length |= 0x10;
                            }
                        }
                        oleObject2.linkPending = false;
                        break copyLink;
                    }
                    // Otherwise the type is reset and only the listed types go on to the packaging
                    // step. Type 5 is set up as a worksheet object, and any other type leaves the
                    // block.
                    oleObject2.ensureClassification();
                    switch (oleObject2.objectType) {
                        case 5: {
                            oleObject2.fileName = fileName;
                            oleObject2.setProgId("Excel.Sheet.8");
                            break copyLink;
                        }
                        case 1:
                        case 11:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                        case 20:
                        case 21:
                        case 28:
                        case 30:
                        case 33:
                        case 34:
                        case 35:
                        case 37:
                        case 55:
                        case 255:
                            break;
                        default:
                            break copyLink;
                    }
                    Guid guidInterface;
                    // The result of indexOf on SUPPORTED_EXTENSIONS chooses between a generic
                    // package and the sound-recorder object with draw aspect 9. Both mark the copy
                    // packaged and set a matching class id.
                    if (OleObject.SUPPORTED_EXTENSIONS.indexOf(FileInfo.getExtension(fileName).toLowerCase()) != 0) {
                        oleObject2.fileName = fileName;
                        oleObject2.embedded = true;
                        oleObject2.setProgId("Package");
                        guidInterface = OleInterfaceIds.guid0003000c;
                    }
                    else {
                        oleObject2.embedded = true;
                        oleObject2.setProgId("Sound Recorder Document");
                        oleObject2.drawAspect = 9;
                        guidInterface = OleInterfaceIds.guid00020c01;
                    }
                    oleObject2.setClsid(guidInterface);
                }
                // Runs on every path out of the block, so the copy ends with the source's path.
                oleObject2.filePath = oleObject.filePath;
                // copyEntry places the source picture in the target's store and is told whether
                // both objects share a workbook; its result becomes the copy's picture id.
                oleObject2.setBlipId(targetBook.getResources().getStore().addCopy(oleObject.findObjectRecord(), oleObject.getPictureIndex(), sameBook));
                // Embedded bytes are duplicated into a new array, so later edits to one object do
                // not reach the other.
                if (oleObject.data3 != null) {
                    final int length = oleObject.data3.length;
                    oleObject2.data3 = new byte[length];
                    System.arraycopy(oleObject.data3, 0, oleObject2.data3, 0, length);
                }
                // Numbered only here, after all fields are set. It then joins the OLE object list of
                // the sheet at this list's sheet index, unless the owner is a chart.
                this.addShape(oleObject2);
                if (!(this.owner instanceof Chart)) {
                    ListUtil.add(oleObject2, this.workbook.getSheet(this.sheet.sheetIndex).getOleObjects().items);
                }
                shape = oleObject2;
                break;
            }
            case 0: {
                final GroupShape2 groupShape2 = (GroupShape2)sheetShape;
                // The group copy is appended before its children, so it comes before them in the
                // list.
                GroupShape2 groupShape2_2 = new GroupShape2(this);
                shape = groupShape2_2;
                this.addShape(shape);
                shape.copyFrom(groupShape2, sheetMapper);
                // The layout range is copied field by field into a new CellRange, so the two
                // groups never share it.
                if (groupShape2.layout != null) {
                    ((GroupShape2)shape).layout = new CellRange();
                    final CellRange layout = ((GroupShape2)shape).layout;
                    final CellRange layout2 = groupShape2.layout;
                    layout.firstColumn = layout2.firstColumn;
                    layout.firstRow = layout2.firstRow;
                    layout.lastColumn = layout2.lastColumn;
                    layout.lastRow = layout2.lastRow;
                }
                final SheetShape[] children = groupShape2.getChildren();
                // An empty source group still gets an empty children list rather than null.
                if (children == null || children.length == 0) {
                    groupShape2_2.children = new ArrayList<>();
                    break;
                }
                // Each child is copied into this list and added to the new group through the
                // target argument.
                for (int i = 0; i < children.length; ++i) {
                    this.copyShape(children[i], groupShape2_2, sheetMapper);
                }
                break;
            }
            case 1: {
                final ShortRecord shortRecord = (ShortRecord)sheetShape;
                shape = new ShortRecord(this);
                shape.copyFrom(shortRecord, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 2: {
                final RectangleShape arcShape = (RectangleShape)sheetShape;
                shape = new RectangleShape(this);
                shape.copyFrom(arcShape, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 3: {
                final OvalShape rectShape = (OvalShape)sheetShape;
                shape = new OvalShape(this);
                shape.copyFrom(rectShape, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 4: {
                final BoxWrapper boxWrapper = (BoxWrapper)sheetShape;
                shape = new BoxWrapper(this);
                shape.copyFrom(boxWrapper, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 25: {
                final SheetCellView floatingShape = (SheetCellView)sheetShape;
                final CellComment sourceItem = floatingShape.context;
                // A new note is created in this sheet's comment list at the source row
                // and column. Its shape receives the copied shape data, and its item copies the
                // source item.
                final CellComment floatingItem = new CellComment(this.sheet.comments, sourceItem.index, sourceItem.flags);
                final SheetCellView copy = floatingItem.refs;
                copy.copyFrom(floatingShape, sheetMapper);
                copy.context.copyFrom(floatingShape.context, sheetMapper);
                shape = floatingItem.refs;
                this.addShape(shape);
                if (!(this.owner instanceof Chart)) {
                    final RecordList2 floatingItems = this.workbook.getSheet(this.sheet.sheetIndex).comments;
                    final ArrayList items = floatingItems.items;
                    // The comparator is made once and then shared through CoordinateChecker.
                    if (CoordinateChecker.comparator == null) {
                        CoordinateChecker.comparator = new KeyComparator();
                    }
                    // The floating items list is kept sorted by key. A negative binarySearch
                    // result r means the key is absent and goes in at -r-1, so -3 inserts at 2. A
                    // non-negative result means an equal key is already there and nothing is
                    // added.
                    final int binarySearch = Collections.binarySearch(items, floatingItem, CoordinateChecker.comparator);
                    if (binarySearch < 0) {
                        floatingItems.items.add(-binarySearch - 1, floatingItem);
                    }
                    break;
                }
                break;
            }
            case 33: {
                final ImageRelations imageRelations = (ImageRelations)sheetShape;
                shape = new ImageRelations(this);
                this.addShape(shape);
                shape.copyFrom(imageRelations, sheetMapper);
                // Part names are copied into a new array so the copy can change them
                // independently.
                if (imageRelations.paths != null) {
                    ((ImageRelations)shape).paths = new String[imageRelations.paths.length];
                    for (int j = 0; j < imageRelations.paths.length; ++j) {
                        ((ImageRelations)shape).paths[j] = imageRelations.paths[j];
                    }
                }
                // This runs when ids are not preserved, the source diagram has no source object,
                // and diagram support with a provider is available. The serialized source state is
                // then stored on the copy as property 50089, and the copy's first five part names
                // are reset to fixed part paths.
                if (!sheetMapper.preservesIds() && imageRelations.properties.loadData() == null) {
                    final DiagramSupport diagramSupport = imageRelations.container.workbook.book.diagramSupport;
                    if (diagramSupport != null && diagramSupport.provider != null) {
                        final DocumentProperties state = shape.properties;
                        final byte[] diagramBytes = imageRelations.properties.serialize(false, null);
                        state.owner.properties.getExtendedAttributes().putEntry(50089, 4, diagramBytes);
                        final String[] partNames = ((ImageRelations)shape).paths;
                        partNames[0] = "drs/diagrams/data1.xml";
                        partNames[1] = "drs/diagrams/layout1.xml";
                        partNames[2] = "drs/diagrams/quickStyle1.xml";
                        partNames[3] = "drs/diagrams/colors1.xml";
                        partNames[4] = "drs/diagrams/drawing1.xml";
                    }
                }
                break;
            }
            case 34: {
                final CustomXmlPart customXmlPart = (CustomXmlPart)sheetShape;
                shape = new CustomXmlPart(this);
                this.addShape(shape);
                shape.copyFrom(customXmlPart, sheetMapper);
                ((CustomXmlPart)shape).customXmlType = customXmlPart.customXmlType;
                ((CustomXmlPart)shape).payload = customXmlPart.payload;
                // Unless ids are preserved or the copy is a cut, the picture reference is remapped
                // into the target's picture manager by key. Example: source index 3 reads entry 2
                // of the source store; if that key sits at position 0 in the target, the property
                // becomes 1.
                if (!sheetMapper.preservesIds() && !sheetMapper.isCut()) {
                    final int index = customXmlPart.getPictureIndex() - 1;
                    if (index >= 0) {
                        // property 16644 holds the 1-based picture index
                        final int n = shape.container.workbook.getResources().getStore().indexOf(customXmlPart.container.workbook.getResources().getStore().getPicture(index).readBytes()) + 1;
                        shape.properties.getAttributes().putEntry(16644, 0, n);
                    }
                }
                break;
            }
            case 32: {
                // Type 32 is never copied. Null goes back to the caller and none of the common
                // steps below run, so no group receives it.
                return null;
            }
            case 9: {
                final PreviewPage previewPage = (PreviewPage)sheetShape;
                shape = new PreviewPage(this);
                shape.copyFrom(previewPage, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 30: {
                final PlaceholderShape placeholderShape = (PlaceholderShape)sheetShape;
                shape = new PlaceholderShape(this);
                shape.copyFrom(placeholderShape, sheetMapper);
                this.addShape(shape);
                break;
            }
            case 31: {
                final WrappedStyle wrappedStyle = (WrappedStyle)sheetShape;
                // The copy is numbered even when the source has no slicer holder; in that case
                // nothing else is copied.
                final WrappedStyle wrappedStyle2 = new WrappedStyle(this, null);
                shape = wrappedStyle2;
                this.addShape(shape);
                if (wrappedStyle.shapeStyle == null) {
                    break;
                }
                shape.copyFrom(wrappedStyle, sheetMapper);
                // A new holder bound to the target sheet's slicer list takes over every setting of the
                // source holder.
                final SlicerStyleHolder holder = new SlicerStyleHolder(shape.container.sheet.getRowStore(), wrappedStyle2);
                final SlicerStyleHolder source = wrappedStyle.shapeStyle;
                holder.name = source.name;
                holder.caption = source.caption;
                holder.index = source.index;
                holder.count = source.count;
                holder.showCaption = source.showCaption;
                holder.level = source.level;
                holder.style = source.style;
                holder.lockedPosition = source.lockedPosition;
                holder.rowHeight = source.rowHeight;
                holder.uid = source.uid;
                holder.width = source.width;
                holder.height = source.height;
                holder.flags = source.flags;
                holder.extension = source.extension;
                holder.version = source.version;
                // If the style name is null, the source's custom style is shared. Index 14 means
                // no custom style. Any other named style is copied into the target workbook only
                // when the source catalog has it and the target catalog is empty or lacks it.
                final int styleIndex = SlicerStyles.parseIndex(source.getStyleName());
                if (source.getStyleName() != null) {
                    if (styleIndex != 14) {
                        final Workbook3 v1 = source.workbook.getSource();
                        final Workbook3 v2 = holder.workbook.getSource();
                        if (v1.getStyleCatalog().find(source.resolveStyle().header.name) != null && (v2.getStyleCatalog().count() == 0 || v2.getStyleCatalog().find(source.resolveStyle().header.name) == null)) {
                            final SlicerStyle chartStyle = new SlicerStyle(v2.getStyleCatalog(), source.resolveStyle().header.name, v2.getStyleList());
                            holder.style = chartStyle;
                            final SlicerStyle sourceStyle = source.resolveStyle();
                            chartStyle.header.copyFrom(sourceStyle.header);
                            final ConnectionList a2 = chartStyle.elements;
                            final ConnectionList a3 = sourceStyle.elements;
                            a2.getClass();
                            // Each element's format is copied into a new CellStyle2 and added to
                            // the differential formats of the workbook that owns the new style's
                            // list.
                            for (int a4 = a3.count(), k = 0; k < a4; ++k) {
                                final StreamEntry s0 = (StreamEntry) a3.get(k);
                                final int a5 = s0.offset;
                                final CellStyle2 cellStyle2 = new CellStyle2(((SlicerStyle)a2.owner).parent.workbook);
                                cellStyle2.copyFrom(s0.stream, null);
                                ((SlicerStyle)a2.owner).parent.workbook.getDifferentialFormats().add(cellStyle2);
                            }
                            final RecordList2 s2 = v2.getStyleList();
                            ListUtil.add((SlicerStyle)holder.style, s2.items);
                            s2.items.size();
                        }
                    }
                    else {
                        holder.style = null;
                    }
                }
                else {
                    holder.style = source.style;
                }
                // The holder's cache has to belong to the target workbook; when it does not, a
                // matching one is found or copied.
                final TileList h0 = holder.workbook.getSource().getTableStyles();
                TableStyleBuilder v3 = source.tableStyle;
                final Object b2 = source.workbook.cache;
                h0.getClass();
                // Different workbooks: look up the cache's defined name in the target by name and
                // formula text. Any exception during that lookup counts as not found.
                if (v3.getWorkbook() != (Workbook3)h0.owner) {
                    final DefinedName definedName = v3.getWorkbook().getNames().get(v3.nameId);
                    int nameIndex;
                    try {
                        final FormulaTextBuilder formulaTextBuilder = new FormulaTextBuilder(0, ((Workbook3)h0.owner).book);
                        formulaTextBuilder.prepare();
                        nameIndex = ((Workbook3)h0.owner).getNames().indexOf(definedName.getName(), definedName.getFormula(formulaTextBuilder));
                    }
                    catch (Exception ex) {
                        nameIndex = -1;
                    }
                    // A target table style is reused when its nameId, read as unsigned 32 bits,
                    // equals the found name's id.
                    int l = -1;
                    if (nameIndex != -1) {
                        final DefinedName h2 = ((Workbook3)h0.owner).getNames().getAt(nameIndex);
                        final RecordList2 h3 = ((Workbook3)h0.owner).getTableStyles();
                        final int count = h3.count();
                        for (int n3 = 0; n3 < count; ++n3) {
                            if ((((TableStyleBuilder) h3.get(n3)).nameId & 0xFFFFFFFFL) == nameIndex) {
                                l = n3;
                                break;
                            }
                        }
                    }
                    if (l != -1) {
                        v3 = (TableStyleBuilder) h0.get(l);
                    }
                    else {
                        // No match: deep-copy the cache into the target, cloning each binary
                        // record's bytes and copying cell texts and name refs one by one, then
                        // append it to the target's table styles.
                        final TableStyleBuilder a6 = new TableStyleBuilder(h0);
                        a6.name = v3.name;
                        a6.sourceName = v3.sourceName;
                        a6.sortOrder = v3.sortOrder;
                        a6.customListSort = v3.customListSort;
                        a6.showMissing = v3.showMissing;
                        a6.crossFilter = v3.crossFilter;
                        a6.hideNoData = v3.hideNoData;
                        a6.sortByData = v3.sortByData;
                        a6.level = v3.level;
                        a6.extension = v3.extension;
                        a6.uid = v3.uid;
                        a6.nameId = v3.nameId;
                        a6.tabId = v3.tabId;
                        a6.cacheId = v3.cacheId;
                        a6.flags = v3.flags;
                        a6.options = v3.options;
                        a6.itemCount = v3.itemCount;
                        a6.version = v3.version;
                        final int n4 = (v3.records == null) ? 0 : v3.records.size();
                        if (n4 > 0) {
                            a6.records = new ArrayList<>();
                        }
                        for (int n5 = 0; n5 < n4; ++n5) {
                            final BinaryRecord binaryRecord = new BinaryRecord(0);
                            final BinaryRecord obj = (BinaryRecord)v3.records.get(n5);
                            binaryRecord.recordId = obj.recordId;
                            binaryRecord.data = new byte[obj.data.length];
                            System.arraycopy(obj.data, 0, binaryRecord.data, 0, obj.data.length);
                            ListUtil.add(binaryRecord, a6.records);
                        }
                        final int n6 = (v3.extraRecords == null) ? 0 : v3.extraRecords.size();
                        if (n6 > 0) {
                            a6.extraRecords = new ArrayList<>();
                        }
                        for (int n7 = 0; n7 < n6; ++n7) {
                            final BinaryRecord binaryRecord2 = new BinaryRecord(0);
                            final BinaryRecord obj2 = (BinaryRecord)v3.extraRecords.get(n7);
                            binaryRecord2.recordId = obj2.recordId;
                            binaryRecord2.data = new byte[obj2.data.length];
                            System.arraycopy(obj2.data, 0, binaryRecord2.data, 0, obj2.data.length);
                            ListUtil.add(binaryRecord2, a6.extraRecords);
                        }
                        final int n8 = (v3.cellTexts == null) ? 0 : v3.cellTexts.count();
                        if (n8 > 0) {
                            a6.cellTexts = new RecordList(1, a6);
                        }
                        for (int n9 = 0; n9 < n8; ++n9) {
                            final CellText cellText = new CellText(a6.cellTexts);
                            final CellText v4 = v3.cellTexts.getRef(n9);
                            cellText.columnIndex = v4.columnIndex;
                            cellText.hidden = v4.hidden;
                            cellText.dirty = v4.dirty;
                            a6.cellTexts.addRef(cellText);
                        }
                        final int n10 = (v3.names == null) ? 0 : v3.names.count();
                        if (n10 > 0) {
                            a6.names = new TileList(1, a6);
                        }
                        for (int n11 = 0; n11 < n10; ++n11) {
                            final NameRef nameRef = new NameRef(v3.names);
                            final NameRef e = v3.names.getName(n11);
                            nameRef.name = e.name;
                            nameRef.index = e.index;
                            ListUtil.add(nameRef, a6.names.items);
                            a6.names.items.size();
                        }
                        ListUtil.add(a6, h0.items);
                        h0.items.size();
                        v3 = a6;
                    }
                }
                // The holder joins its cache's holder list, which is created on first use, and the
                // target theme's slicer list.
                holder.tableStyle = v3;
                if (v3.source == null) {
                    v3.source = new DataCollection(1);
                }
                v3.source.addSection(holder);
                wrappedStyle2.shapeStyle = holder;
                shape.container.sheet.getRowStore().addSection(holder);
                break;
            }
            case 12: {
                final ImageObject noteShape = (ImageObject)sheetShape;
                shape = new ImageObject(this);
                this.addShape(shape);
                // Note bytes and note data are taken by reference before copyFrom runs.
                shape.data = noteShape.data;
                ((ImageObject)shape).noteData = noteShape.noteData;
                shape.copyFrom(noteShape, sheetMapper);
                break;
            }
            case 14: {
                final FreeformShape freeformShape = (FreeformShape)sheetShape;
                shape = new FreeformShape(this);
                this.addShape(shape);
                shape.copyFrom(freeformShape, sheetMapper);
                break;
            }
            case 16: {
                final SpinnerShape connectorShape = (SpinnerShape)sheetShape;
                shape = new SpinnerShape(this);
                // Control fields are copied directly from the source before copyFrom runs.
                this.addShape(shape);
                ((SpinnerShape)shape).linkedCell = connectorShape.linkedCell;
                ((SpinnerShape)shape).checked = connectorShape.checked;
                ((SpinnerShape)shape).flags = connectorShape.flags;
                ((SpinnerShape)shape).style = connectorShape.style;
                ((SpinnerShape)shape).state = connectorShape.state;
                ((SpinnerShape)shape).group = connectorShape.group;
                ((SpinnerShape)shape).caption = connectorShape.caption;
                shape.copyFrom(connectorShape, sheetMapper);
                break;
            }
            case 17: {
                final CurveShape curveShape = (CurveShape)sheetShape;
                shape = new CurveShape(this);
                this.addShape(shape);
                ((CurveShape)shape).checked = curveShape.checked;
                ((CurveShape)shape).flags = curveShape.flags;
                ((CurveShape)shape).style = curveShape.style;
                ((CurveShape)shape).state = curveShape.state;
                ((CurveShape)shape).group = curveShape.group;
                ((CurveShape)shape).caption = curveShape.caption;
                ((CurveShape)shape).linkedCell = curveShape.linkedCell;
                shape.copyFrom(curveShape, sheetMapper);
                break;
            }
            case 18: {
                final ListBoxModel listBoxModel = (ListBoxModel)sheetShape;
                shape = new ListBoxModel(this);
                this.addShape(shape);
                shape.copyFrom(listBoxModel, sheetMapper);
                ((ListBoxModel)shape).style = listBoxModel.style;
                ((ListBoxModel)shape).rowCount = listBoxModel.rowCount;
                ((ListBoxModel)shape).selectionMode = listBoxModel.selectionMode;
                ((ListBoxModel)shape).state = listBoxModel.state;
                ((ListBoxModel)shape).linkedCell = listBoxModel.linkedCell;
                ((ListBoxModel)shape).flags = listBoxModel.flags;
                // The list's formula bytes are rewritten through the mapper, unlike the plain
                // fields above.
                shape.altData = FrameRewriter.rewriteFrames(listBoxModel.altData, 0, sheetMapper);
                // Selected indexes are copied into a new list; a missing selection stays null.
                if (listBoxModel.selectedIndexes != null) {
                    ((ListBoxModel)shape).selectedIndexes = new ArrayList<>();
                    final Iterator iterator = listBoxModel.selectedIndexes.iterator();
                    while (iterator.hasNext()) {
                        final int intValue = (Integer)iterator.next();
                        ListUtil.add(intValue, ((ListBoxModel)shape).selectedIndexes);
                    }
                    break;
                }
                ((ListBoxModel)shape).selectedIndexes = null;
                break;
            }
            case 19: {
                final GroupBoxShape textBoxShape = (GroupBoxShape)sheetShape;
                shape = new GroupBoxShape(this);
                this.addShape(shape);
                shape.copyFrom(textBoxShape, sheetMapper);
                break;
            }
            case 20: {
                final DropDownShape textShape = (DropDownShape)sheetShape;
                shape = new DropDownShape(this);
                this.addShape(shape);
                shape.copyFrom(textShape, sheetMapper);
                ((DropDownShape)shape).state = textShape.state;
                shape.altData = FrameRewriter.rewriteFrames(textShape.altData, 0, sheetMapper);
                ((DropDownShape)shape).style = textShape.style;
                ((DropDownShape)shape).flags = textShape.flags;
                if (textShape.items != null) {
                    ((DropDownShape)shape).items = textShape.items;
                    break;
                }
                break;
            }
            case 5: {
                // A new Chart on this list's sheet receives the copied chart data. The Chart joins
                // the formulas list of the sheet at this list's sheet index, unless the owner is a
                // chart.
                final Chart chart = new Chart(this.sheet);
                chart.widgetCopier.copyChartFrom((WidgetCopier)sheetShape, sheetMapper);
                shape = chart.widgetCopier;
                this.addShape(shape);
                if (!(this.owner instanceof Chart)) {
                    this.workbook.getSheet(this.sheet.sheetIndex).formulas.addChart(chart);
                    break;
                }
                break;
            }
            case 6: {
                final TextBoxObject autoShape = (TextBoxObject)sheetShape;
                shape = new TextBoxObject(this);
                this.addShape(shape);
                shape.copyFrom(autoShape, sheetMapper);
                if (!(this.owner instanceof Chart)) {
                    final RecordList2 rowData2 = this.workbook.getSheet(this.sheet.sheetIndex).getRowData();
                    ListUtil.add(shape, rowData2.items);
                    rowData2.count();
                    break;
                }
                break;
            }
            case 7: {
                final FrameNode frameNode = (FrameNode)sheetShape;
                shape = new FrameNode(this);
                this.addShape(shape);
                shape.copyFrom(frameNode, sheetMapper);
                break;
            }
            case 11: {
                final ControlValueNode oleShape = (ControlValueNode)sheetShape;
                shape = new ControlValueNode(this);
                this.addShape(shape);
                ((ControlValueNode)shape).settings = oleShape.settings;
                shape.copyFrom(oleShape, sheetMapper);
                // OLE shapes are added to the page layout list of the sheet at this list's sheet
                // index, unless the owner is a chart.
                if (!(this.owner instanceof Chart)) {
                    final RecordList2 pageLayout = this.workbook.getSheet(this.sheet.sheetIndex).getOleObjects();
                    ListUtil.add(shape, pageLayout.items);
                }
                break;
            }
            default: {
                // Other types become a generic SheetShape that carries the source type.
                shape = new SheetShape(this, sheetShape.getType(), this);
                shape.copyFrom(sheetShape, sheetMapper);
                this.addShape(shape);
                break;
            }
        }
        // When copying into another workbook without preserving ids, raw record blocks are dropped
        // from the copy.
        if (this.workbook != sheetShape.container.workbook && shape.shapeData != null && !sheetMapper.preservesIds()) {
            shape.shapeData.entries = null;
        }
        // With preserved ids, the copy keeps the source z-order and lastId is raised to at least
        // that value, so later shapes get higher numbers. Example: lastId 4 and source z-order 9
        // give the copy 9 and set lastId to 9.
        if (this.workbook != sheetShape.container.workbook && sheetMapper.preservesIds() && sheetShape.zIndex != shape.zIndex) {
            shape.zIndex = sheetShape.zIndex;
            if (this.lastId < sheetShape.zIndex) {
                this.lastId = sheetShape.zIndex;
            }
        }
        // The group argument, when present, receives the finished copy as a child.
        if (target != null) {
            target.addChild(shape);
        }
        return shape;
	}
	
	/**
	 * Renumbers every picture reference in this list after picture entry n was removed, moving
	 * references above n down by one. Picture-type shapes (8, 24, 30, 34) adjust property 16644,
	 * and all non-chart shapes adjust a picture fill through shiftLinkRow. Charts pass the call to
	 * their own drawing and shift the fills of axis layout, legend, each series and each point.
	 * deleteRow calls this on every sheet's drawing.
	 */
	public final void shiftRowReferences(final int n) {
		for (final SheetShape sheetShape : (Iterable<SheetShape>) this) {
			final int type = sheetShape.getType();
			if (type != 5) {
				if (type != 8 && type != 24 && type != 30 && type != 34) {
					shiftLinkRow(n, sheetShape);
					continue;
				}
				// property 16644 holds the 1-based picture index
				int r = sheetShape.properties.getAttributes().getInt(16644, 0);
				// Example with n = 3: a stored index 5 becomes 4, while 2 and 3 stay as they are.
				if (r != 0 && r > n) {
					sheetShape.properties.getAttributes().putEntry(16644, 0, --r);
				}
				shiftLinkRow(n, sheetShape);
				// Pictures also carry a 0-based picture fill index, which is shifted when its
				// 1-based value exceeds n.
				if (sheetShape.getType() == 8) {
					SheetShape candidate = sheetShape;
					if (!ClipEntry.class.isInstance(candidate)) {
						candidate = null;
					}
					final ClipEntry clipEntry = (ClipEntry) candidate;
					if (clipEntry.hasPictureFill()) {
						final PictureFill pictureFill = clipEntry.getFillInfo().getImageState();
						final int blipIndex = pictureFill.handle;
						if (blipIndex != -1 && blipIndex + 1 > n) {
							pictureFill.handle = blipIndex - 1;
						}
					}
				}
				continue;
			}
			final Chart chart = ((WidgetCopier)sheetShape).widget;
			if (chart.drawingView != null) {
				chart.drawingView.shiftRowReferences(n);
			}
			if (chart.axisLayout != null) {
				Chart.shiftBlipRefs(n, chart.axisLayout.colorStyle);
			}
			if (chart.legend != null) {
				Chart.shiftBlipRefs(n, chart.legend.colorStyle);
			}
			for (int i = 0; i < chart.seriesList.count(); ++i) {
				final ChartSeries chartSeries = chart.seriesList.getSeries(i);
				Chart.shiftBlipRefs(n, chartSeries.getFormatState());
				if (chartSeries.trendline != null) {
					Chart.shiftBlipRefs(n, chartSeries.trendline.colorStyle);
				}
				final MarkerController marker = chartSeries.getAxis();
				// A series without a marker passes null to shiftBlipRefs.
				Chart.shiftBlipRefs(n, (marker == null) ? null : marker.layoutState);
				if (chartSeries.dataPoints != null) {
					for (final ChartContext chartContext : (ArrayList<ChartContext>) chartSeries.dataPoints.data) {
						Chart.shiftBlipRefs(n, chartContext.getPointsOrNull());
						if (chartContext.renderer != null) {
							Chart.shiftBlipRefs(n, chartContext.renderer.colorStyle);
						}
						final MarkerController pointMarker = chartContext.getPointsInfoOrNull();
						Chart.shiftBlipRefs(n, (pointMarker == null) ? null : pointMarker.layoutState);
					}
				}
			}
		}
	}
	
	/**
	 * Runs every shape's stored byte data through formulaSupport and replaces the parts it reports
	 * as changed. Charts go to chart.transform when R(3) is true. Other shapes offer their record
	 * header, type-9 record blocks, data, formula and extra bytes to S; when S returns true, the
	 * result of f0 replaces those bytes, and a null result removes a header or block.
	 */
	public final void processFormulas(final g_2 formulaSupport) {
        // An empty list is left untouched before formulaSupport is consulted.
        if (this.count() < 1) {
            return;
        }
        final boolean d1 = formulaSupport.isWorksheet();
        final FormulaToken2 i1 = formulaSupport.getDefaultHandler();
        for (final SheetShape sheetShape : (Iterable<SheetShape>) this) {
            if (sheetShape.getType() == 5 && formulaSupport.supports(3)) {
                final Chart chart = ((WidgetCopier)sheetShape).widget;
                chart.transform(formulaSupport);
                formulaSupport.supports(6);
            }
            else {
                // When d1 is true, the token taken from i1 before the loop is given the shape
                // whose bytes follow.
                if (d1) {
                    i1.currentShape = sheetShape;
                }
                final RecordBundle f = sheetShape.shapeData;
                if (f != null) {
                    final byte[] header = f.payload;
                    // The header span passed to S starts at offset 10 and ends at 10 plus the
                    // little-endian short read at offset 4.
                    if (header != null && formulaSupport.writeChunk(10, DocUtils.readShortLE(4, header) + 10, header)) {
                        final byte[] f2 = formulaSupport.getPayload();
                        if (f2 == null) {
                            f.payload = null;
                        }
                        else {
                            f.payload = RecordBundle.wrapData(f2);
                        }
                    }
                    if (f.entries != null && f.entries.size() >= 1) {
                        // Walks the blocks from the end, so removing one does not shift blocks not
                        // yet visited.
                        for (int n2 = f.entries.size() - 1; n2 > -1; --n2) {
                            final byte[] array2 = (byte[])f.entries.get(n2);
                            // Only blocks whose first byte is 9 and whose short at offset 4 is at
                            // least 1 are processed. The short at offset 6 gives the length of the
                            // payload that starts at offset 12.
                            if (array2[0] == 9 && (DocUtils.readUnsignedShort(4, array2) & 0xFFFF) >= 1) {
                                final int n3 = DocUtils.readUnsignedShort(6, array2) & 0xFFFF;
                                if (formulaSupport.writeChunk(12, 12 + n3, array2)) {
                                    final byte[] f3 = formulaSupport.getPayload();
                                    if (f3 == null) {
                                        f.entries.remove(n2);
                                    }
                                    else {
                                        // Splices the new payload in place of the old one: the
                                        // 12-byte head is kept, the length at offset 6 is
                                        // rewritten, and any bytes after the old payload follow.
                                        // Example: a 40-byte block with a 20-byte payload and an
                                        // 8-byte replacement becomes 28 bytes, and its last 8
                                        // bytes move from offset 32 to offset 20.
                                        final byte[] array3 = new byte[array2.length + f3.length - n3];
                                        System.arraycopy(array2, 0, array3, 0, 12);
                                        // the new length goes into the replacement block's header
                                        BinaryUtils.writeShort(6, (short)f3.length, array3);
                                        System.arraycopy(f3, 0, array3, 12, f3.length);
                                        if (array2.length > 12 + n3) {
                                            System.arraycopy(array2, 12 + n3, array3, 12 + f3.length, array2.length - 12 - n3);
                                        }
                                        f.entries.set(n2, array3);
                                    }
                                }
                            }
                        }
                    }
                }
                if (sheetShape.data != null && formulaSupport.writeChunk(0, sheetShape.data.length, sheetShape.data)) {
                    sheetShape.data = formulaSupport.getPayload();
                }
                if (sheetShape.altData != null && formulaSupport.writeChunk(0, sheetShape.altData.length, sheetShape.altData)) {
                    sheetShape.altData = formulaSupport.getPayload();
                }
                if (sheetShape.imageData != null && formulaSupport.writeChunk(0, sheetShape.imageData.length, sheetShape.imageData)) {
                    sheetShape.imageData = formulaSupport.getPayload();
                }
            }
        }
	}
	
	/**
	 * Adds an OLE object anchored at the given cells and offsets with the given size, storing
	 * array as its picture when present. Returns null in a chart's drawing; checkCell runs first
	 * on the top row and left column.
	 */
	public final OleObject createOleObject(final int topRowIndex, final int topRowOffset, final int leftColIndex, final int leftColOffset, final int width, final int height, final byte[] array) {
	    if (this.owner instanceof Chart) {
        	return null;
        }
        CoordinateChecker.validate(topRowIndex, leftColIndex);
        final OleObject oleObject = new OleObject(this);
        if (array != null) {
            // registerShape both numbers the object and stores the bytes; its 1-based result
            // becomes the picture id.
            oleObject.setBlipId(this.registerShape(oleObject, array));
        }
        else {
            // Without bytes, the object is only numbered.
            this.registerShape(oleObject, null);
        }
        oleObject.appState.getFlags().set(1);
        oleObject.place(topRowIndex, topRowOffset, leftColIndex, leftColOffset, width, height);
        // The object takes a fresh id from the workbook counter and joins the sheet's OLE object list,
        // as OLE objects do in createShape.
        oleObject.objectId = ++this.workbook.modCount;
        ListUtil.add(oleObject, this.sheet.getOleObjects().items);
        return oleObject;
	}
	
	/**
	 * Makes a new shape of type n and places it with the six remaining values, in the order place
	 * takes them. Types 11, 16 and 17 return null inside a chart's drawing, and unknown types
	 * become a PlaceholderShape. Type 11 is also listed in the page layout, and type 6 goes
	 * through createSimpleShape, which lists it in row data.
	 */
	public final SheetShape createShapeOfType(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
	    SheetShape sheetShape = null;
        switch (n) {
            case 12: {
                final SheetShape sheetShape2 = new ImageObject(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 7: {
                final SheetShape sheetShape2 = new FrameNode(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 4: {
                final SheetShape sheetShape2 = new BoxWrapper(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 1: {
                final SheetShape sheetShape2 = new ShortRecord(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 3: {
                final SheetShape sheetShape2 = new OvalShape(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 2: {
                final SheetShape sheetShape2 = new RectangleShape(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 14: {
                final SheetShape sheetShape2 = new FreeformShape(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 32: {
                final SheetShape sheetShape2 = new IndexedEntry(this, -1);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 16: {
                if (!(this.owner instanceof Chart)) {
                    SheetShape sheetShape2 = new SpinnerShape(this);
                    sheetShape2.place(n2, n3, n4, n5, n6, n7);
                    this.addShape(sheetShape2);
                    sheetShape = sheetShape2;
                    break;
                }
                break;
            }
            case 17: {
                if (!(this.owner instanceof Chart)) {
                    SheetShape sheetShape2 = new CurveShape(this);
                    sheetShape2.place(n2, n3, n4, n5, n6, n7);
                    this.addShape(sheetShape2);
                    sheetShape = sheetShape2;
                    break;
                }
                break;
            }
            case 18: {
                final SheetShape sheetShape2 = new ListBoxModel(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 19: {
                final SheetShape sheetShape2 = new GroupBoxShape(this);
                // Text boxes start with flag 1 set, an 8-point Tahoma font and display flag 2 on.
                sheetShape2.appState.getFlags().set(1);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                sheetShape2.getFormat().getFont().setSize(8);
                sheetShape2.getFormat().getFont().setName("Tahoma", 0, false);
                final DisplaySettings s1 = sheetShape2.getFormat().getDisplaySettings();
                s1.setFlag(2, true);
                s1.host.getClass();
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 6: {
                return this.createSimpleShape(n2, n3, n4, n5, n6, n7);
            }
            default: {
                final SheetShape sheetShape2 = new PlaceholderShape(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
            case 11: {
                if (!(this.owner instanceof Chart)) {
                    SheetShape sheetShape2 = new ControlValueNode(this);
                    sheetShape2.place(n2, n3, n4, n5, n6, n7);
                    this.addShape(sheetShape2);
                    ListUtil.add(sheetShape2, this.sheet.getOleObjects().items);
                    sheetShape = sheetShape2;
                    break;
                }
                break;
            }
            case 20: {
                final SheetShape sheetShape2 = new DropDownShape(this);
                sheetShape2.place(n2, n3, n4, n5, n6, n7);
                this.addShape(sheetShape2);
                return sheetShape2;
            }
        }
        return sheetShape;		    
	}
	
	/**
	 * Renders SVG bytes into a raster image and adds it as a picture at the given row and column.
	 * A negative width or height asks for that size to come from the SVG page. If rendering fails
	 * for any reason, the raw array is stored instead. When rendering succeeds, the original bytes
	 * are stored too and their index is kept as the image's source index.
	 */
	public final ClipEntry createImageShape(final int rowIndex, final int colIndex, int height, int width, final byte[] array) {
        final Hashtable<Integer, SessionRegistry.Session> sessions = SessionRegistry.sessionCache;
        byte[] rendered = null;
        try {
            final app.pdf.PointNode svg = new SvgRenderer().convertSvg(array, new Size2(1, 1));
            int n;
            // Page width in points is converted to pixels at 96 per 72 and capped at 1024. For
            // example, 540 points give 720 pixels, and 900 points (1200 pixels) give 1024.
            if (width < 0) {
                n = (int)OfficeMathUtil.roundToLong(svg.point.width / 72.0 * 96.0);
                if (n > 1024) {
                    n = 1024;
                }
            }
            else {
                n = width;
            }
            // Height defaults to 1024 and takes the measured value only when that is at most 1024,
            // so a taller page stays at 1024.
            int n2 = 1024;
            if (height < 0) {
                final int measured = (int)OfficeMathUtil.roundToLong(svg.point.height / 72.0 * 96.0);
                if (measured <= 1024) {
                    n2 = measured;
                }
            }
            else {
                n2 = height;
            }
            // Draws the SVG's page tree on a canvas of the chosen pixel size, then encodes it in
            // CellType.outputFormat.
            final Canvas group = new Canvas(n, n2);
            final TextPainter.Snapshot graphics = TextPainter.snapshot(group);
            // The page tree (in points) is scaled to fill the canvas: 1 at 96 pixels per 72 points.
            final float pageWidth = svg.point.width / 72.0F * 96.0F, pageHeight = svg.point.height / 72.0F * 96.0F;
            new app.pdf.CanvasRenderer(new FontFallback(null)).render(svg, graphics.renderer, pageWidth > 0 ? n / pageWidth : 1.0F, pageHeight > 0 ? n2 / pageHeight : 1.0F);
            final ByteStream output = new ByteStream();
            group.writeTo(output, CellType.outputFormat);
            rendered = output.toByteArray();
        }
        catch (Exception ex2) {}
        final ClipEntry clipEntry = new ClipEntry(this);
        clipEntry.setBlipId(this.registerShape(clipEntry, (rendered == null) ? array : rendered));
        clipEntry.getImageSize();
        // When both sizes were to come from the SVG and rendering worked, the final size comes
        // from probing the rendered bytes rather than from the estimate.
        if (height < 0 && width < 0 && rendered != null) {
            final ImageSize b = ImageProbe.probe(new ByteStream(rendered, true));
            width = b.width;
            height = b.height;
        }
        // Anchored at offset 0 in the top-left cell; height is passed before width, in the same
        // order createChartShape uses.
        clipEntry.place(rowIndex, 0, colIndex, 0, height, width);
        this.sheet.getPictures().addPicture(clipEntry);
        // Keeps the original vector bytes as a second encoder entry and stores the raw encoder
        // index, without the +1 that registerShape applies.
        if (rendered != null) {
            clipEntry.getImageInfo().tag = "0";
            clipEntry.getImageInfo().sourceIndex = ((ByteEncoder)this.idAllocator.encoder).encode(array);
        }
        return clipEntry;	    
	}
	
	/**
	 * Adds an TextBoxObject placed with the six values. Outside a chart's drawing it is also listed in
	 * the sheet's row data, as createShape and copyShape do for AutoShapes.
	 */
	public final TextBoxObject createSimpleShape(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		final TextBoxObject autoShape = new TextBoxObject(this);
		autoShape.place(n, n2, n3, n4, n5, n6);
		this.addShape(autoShape);
		if (!(this.owner instanceof Chart)) {
			final RecordList2 rowData = this.sheet.getRowData();
			ListUtil.add(autoShape, rowData.items);
			rowData.count();
		}
		return autoShape;
	}

	/**
	 * Removes the item at index n and repairs the connector anchors of all other shapes: anchor
	 * ends pointing at n become -1, and ends pointing past it drop by one. Example: with n = 2,
	 * startShape 2 becomes -1, 5 becomes 4, and 1 stays. The item is removed only after the loop,
	 * so the indexes compared during the loop still match the anchors.
	 */
	public final void removeAndShift(final int n) {
        // Last index of the removed range; the range covers only n.
        final int n2 = n + 1 - 1;
        for (int i = 0; i < this.count(); ++i) {
            // The removed shape's own anchor is skipped.
            if (i < n || i > n2) {
                final ShapeAnchor b = this.getShape(i).anchor;
                if (b != null) {
                    final int a = b.startShape;
                    if (a != -1 && a >= n) {
                        if (a > n2) {
                            b.startShape = a - 1;
                            if (b.startShape < 0) {
                                b.startShape = -1;
                            }
                        }
                        else {
                            b.startShape = -1;
                        }
                    }
                    final int c = b.endShape;
                    if (c != -1 && c >= n) {
                        if (c > n2) {
                            b.endShape = c - 1;
                            // A shifted end that is still valid needs no more work; otherwise the
                            // end is cleared.
                            if (b.endShape >= 0) {
                                continue;
                            }
                        }
                        b.endShape = -1;
                    }
                }
            }
        }
        this.items.remove(n);
	}
	
	/**
	 * Deletes a shape and everything that depends on it. Group children go first, depth first;
	 * then its entry in its parent group; then anchor ends that point at it, with later indexes
	 * moved down; then its list entry and, for a worksheet owner, its per-type entry. A removed
	 * picture also releases its picture entry through deleteRow. A parent group left with no
	 * children is removed too, which may cascade up the group chain.
	 */
	public final void removeShape(final SheetShape sheetShape) {
        if (sheetShape.isGroup()) {
            final SheetShape[] children = ((GroupShape2)sheetShape).getChildren();
            if (children != null && children.length != 0) {
                for (int length = children.length, i = 0; i < length; ++i) {
                    this.removeShape(children[i]);
                }
            }
        }
        if (sheetShape.isInGroup()) {
            final GroupShape2 h0 = sheetShape.getParent();
            if (h0.children != null) {
                for (int j = 0; j < h0.children.size(); ++j) {
                    if (h0.children.get(j) == sheetShape) {
                        h0.children.remove(j);
                        break;
                    }
                }
            }
        }
        // Taken before the list changes, so anchors are compared against the index the shape had
        // while it was still in the list.
        final int e1 = this.items.indexOf(sheetShape);
        if (e1 == -1) {
            return;
        }
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            final ShapeAnchor b = ((SheetShape)iterator.next()).anchor;
            if (b != null) {
                final int a = b.startShape;
                // Example: removing index 3 clears ends equal to 3 and turns an end of 7 into 6.
                if (a == e1) {
                    b.startShape = -1;
                }
                else if (a > e1) {
                    b.startShape = a - 1;
                }
                final int c = b.endShape;
                if (c == e1) {
                    b.endShape = -1;
                }
                else if (c > e1) {
                    b.endShape = c - 1;
                }
            }
        }
        this.items.remove(sheetShape);
        if (this.owner instanceof Worksheet2) {
            switch (sheetShape.getType()) {
                case 20: {
                    // Type 20 takes back the count that numbering added to the id block.
                    final BlockInfo info = (BlockInfo)this.idAllocator.info;
                    info.priority = info.priority - 1;
                    break;
                }
                case 5: {
                    final RecordList2 formulas = this.sheet.formulas;
                    formulas.items.remove(((WidgetCopier)sheetShape).widget);
                    break;
                }
                case 6: {
                    final RecordList2 rowData = this.sheet.getRowData();
                    rowData.items.remove((TextBoxObject)sheetShape);
                    break;
                }
                case 8: {
                    final ClipEntry clipEntry = (ClipEntry)sheetShape;
                    this.sheet.getCellTable().items.remove(clipEntry);
                    // The picture's 1-based blip index is handed to deleteRow, which keeps the
                    // entry if some drawing still refers to it.
                    this.deleteRow(clipEntry.getIndex());
                    break;
                }
                case 11: {
                    final RecordList2 pageLayout = this.sheet.getOleObjects();
                    pageLayout.items.remove((ControlValueNode)sheetShape);
                    break;
                }
                case 24: {
                    final RecordList2 charts = this.sheet.getOleObjects();
                    charts.items.remove((OleObject)sheetShape);
                    break;
                }
                case 25: {
                    final RecordList2 floatingItems = this.sheet.comments;
                    floatingItems.items.remove(((SheetCellView)sheetShape).context);
                    break;
                }
            }
        }
        // A group emptied by this removal is removed as well.
        if (sheetShape.isInGroup()) {
            final GroupShape2 h2 = sheetShape.getParent();
            if (h2.children == null || h2.children.size() == 0) {
                this.removeShape(h2);
            }
        }
    }
	
	/**
	 * Drops 1-based picture entry i from the encoder's row store when no sheet still refers to it;
	 * 0 means no picture and does nothing. If any sheet's drawing still refers to i, the entry is
	 * only marked with usage -1 so existing numbers stay valid. Otherwise the entry at i - 1 is
	 * removed and every sheet's drawing renumbers its references with shiftRowReferences. Example:
	 * removing 3 from five entries turns old 4 and 5 into 3 and 4.
	 */
	public final void deleteRow(final int i) {
        if (i == 0) {
            return;
        }
        boolean used = false;
        // Scans every sheet of the workbook, not just this one, because any sheet's drawing may
        // refer to entry i.
        for (int n2 = 0; n2 < this.workbook.count(); ++n2) {
            final Worksheet2 d1 = this.workbook.getSheet(n2);
            if (d1.cellTable != null && d1.getDrawing().count() > 0 && d1.getDrawing().containsId(i)) {
                used = true;
                break;
            }
        }
        if (used) {
            // still referenced elsewhere: only mark the entry, keep the numbering
            final PictureTable rowStore = ((ByteEncoder)this.idAllocator.encoder).getCodec();
            final int index = i - 1;
            if (index >= 0) {
                if (index < rowStore.count()) {
                    rowStore.getPicture(index).readAt(-1);
                }
            }
            else {
                rowStore.getClass();
            }
            return;
        }
        // An index past the store's size is ignored.
        if (i <= ((ByteEncoder)this.idAllocator.encoder).getCodec().count()) {
            ((ByteEncoder)this.idAllocator.encoder).getCodec().removeAt(i - 1);
            for (int n3 = 0; n3 < this.workbook.count(); ++n3) {
                final Worksheet2 d2 = this.workbook.getSheet(n3);
                if (d2.cellTable != null && d2.getDrawing().count() > 0) {
                    d2.getDrawing().shiftRowReferences(i);
                }
            }
        }
	}
	
	/**
	 * Refreshes style links for every shape with style entries. When more than one entry has kind
	 * 1, the shape's styleRef key is released from the workbook link table; then the workbook
	 * style table is applied to the shape's format. Charts apply the link table themselves.
	 */
	public final void updateLinks() {
        for (final SheetShape sheetShape : (Iterable<SheetShape>) this) {
            final RecordList2 v = sheetShape.textFrame;
            if (v != null) {
                if (sheetShape.styleRef != null) {
                    int n = 0;
                    for (final CellRecord entry : (RecordList2<CellRecord>) v) {
                        if (entry.getKind() == 1) {
                            ++n;
                        }
                    }
                    if (n > 1) {
                        this.workbook.linkTable.release(sheetShape.styleRef.getKey());
                    }
                }
                StyleTable.apply(this.workbook, sheetShape.getFormat(), 0);
            }
            if (sheetShape.getType() == 5) {
                ((WidgetCopier)sheetShape).widget.updateFonts(this.workbook.fontTable);
            }
        }
    }

	/**
	 * Appends a shape, first giving it a z-order from lastId and a shape id from the id block when
	 * its z-order is still 0. These are the same steps as registerShape, without storing bytes; a
	 * shape that already has a z-order keeps its ids.
	 */
	public final void addShape(final SheetShape sheetShape) {
		if (sheetShape.zIndex == 0) {
			sheetShape.zIndex = ++this.lastId;
			final BlockPair idAllocator = this.idAllocator;
			final BlockInfo blockInfo = (BlockInfo)idAllocator.info;
			final ByteEncoder byteEncoder = (ByteEncoder)idAllocator.encoder;
			++blockInfo.priority;
			++blockInfo.limit;
			final int nextFree = byteEncoder.buffer.insertEntry(blockInfo.index & 0xFFFF, 1);
			if (nextFree != -1) {
				blockInfo.limit = nextFree;
			}
			sheetShape.shapeId = ((BlockInfo)idAllocator.info).limit;
		}
		ListUtil.add(sheetShape, this.items);
	}

	
	/**
	 * Returns the encoder that stores picture bytes and holds the row store.
	 */
	public final ByteEncoder getSheetModel() {
		return (ByteEncoder) this.idAllocator.encoder;
	}
	
	/**
	 * Tells whether any shape in this list refers to 1-based picture entry n. It checks the same
	 * places shiftRowReferences renumbers: property 16644 of picture-type shapes, picture fills
	 * via isLinkedToRow, a picture's own fill, and every fill inside charts, including a chart's
	 * own drawing. deleteRow uses it to decide whether an entry may be removed.
	 */
	public final boolean containsId(final int n) {
		final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            final SheetShape sheetShape = (SheetShape)iterator.next();
            final int type = sheetShape.getType();
            if (type != 5) {
                if (type != 8 && type != 24 && type != 30 && type != 34) {
                    if (isLinkedToRow(n, sheetShape)) {
                        return true;
                    }
                    continue;
                }
                final int r2 = sheetShape.properties.getAttributes().getInt(16644, 0);
                // A value of 0 in property 16644 means no picture, so it never matches.
                if (r2 != 0 && r2 == n) {
                    return true;
                }
                if (isLinkedToRow(n, sheetShape)) {
                    return true;
                }
                if (sheetShape.getType() == 8) {
                    SheetShape candidate = sheetShape;
                    if (!ClipEntry.class.isInstance(candidate)) {
                        candidate = null;
                    }
                    final ClipEntry clipEntry = (ClipEntry) candidate;
                    if (clipEntry.hasPictureFill()) {
                        final int blipIndex = clipEntry.getFillInfo().getImageState().handle;
                        if (blipIndex != -1 && blipIndex + 1 == n) {
                            return true;
                        }
                    }
                }
                continue;
            }
            final Chart chart = ((WidgetCopier)sheetShape).widget;
            if (chart.drawingView != null && chart.drawingView.containsId(n)) {
                return true;
            }
            if (chart.axisLayout != null && Chart.refersToBlip(n, chart.axisLayout.colorStyle)) {
                return true;
            }
            if (chart.legend != null && Chart.refersToBlip(n, chart.legend.colorStyle)) {
                return true;
            }
            for (int i = 0; i < chart.seriesList.count(); ++i) {
                final ChartSeries chartSeries = chart.seriesList.getSeries(i);
                if (Chart.refersToBlip(n, chartSeries.getFormatState())) {
                    return true;
                }
                if (chartSeries.trendline != null && Chart.refersToBlip(n, chartSeries.trendline.colorStyle)) {
                    return true;
                }
                final MarkerController marker = chartSeries.getAxis();
                if (Chart.refersToBlip(n, (marker == null) ? null : marker.layoutState)) {
                    return true;
                }
                if (chartSeries.dataPoints != null) {
                    for (final ChartContext chartContext : (ArrayList<ChartContext>) chartSeries.dataPoints.data) {
                        if (Chart.refersToBlip(n, chartContext.getPointsOrNull())) {
                            return true;
                        }
                        if (chartContext.renderer != null && Chart.refersToBlip(n, chartContext.renderer.colorStyle)) {
                            return true;
                        }
                        final MarkerController pointMarker = chartContext.getPointsInfoOrNull();
                        if (Chart.refersToBlip(n, (pointMarker == null) ? null : pointMarker.layoutState)) {
                            return true;
                        }
                    }
                }
            }
        }
		return false;
	}
	
	/**
	 * True when the shape's fill is of type 4 and its 0-based blip index plus one equals n; for
	 * example, blip index 2 matches n = 3.
	 */
	public static boolean isLinkedToRow(final int n, final SheetShape sheetShape) {
        if (sheetShape.format != null && sheetShape.format.fill != null && sheetShape.format.getType() == 4 && sheetShape.getFillInfo().getImageState().handle + 1 == n) {
            return true;
        }
        return false;
	}
	
	/**
	 * Moves a type-4 fill's blip index down by one when its 1-based value is n or higher; -1,
	 * meaning no blip, is left alone. Example with n = 3: index 2 (value 3) becomes 1, and index 1
	 * stays.
	 */
	public static void shiftLinkRow(final int n, final SheetShape sheetShape) {
		if (sheetShape.format != null && sheetShape.format.fill != null && sheetShape.format.getType() == 4) {
            final PictureFill n2 = sheetShape.getFillInfo().getImageState();
            final int blipIndex = n2.handle;
            if (blipIndex != -1 && blipIndex + 1 >= n) {
                n2.handle = blipIndex - 1;
            }
        }
	}	
	
	/**
	 * The two masks leave only bit 0x200 to test, so the result is true whenever that bit is
	 * clear. Flags 0x200 or 0x300 give false; flags 0x100 or 0 give true.
	 */
	public static boolean isUnsupportedType(final int n) {
	    return (0x18000300 & n & 0xE7FFFEFF) == 0x0;
	}
	
	/**
	 * Removes by position with the full cleanup of removeShape.
	 */
	@Override
	public final void removeAt(final int n) {
		this.removeShape(this.getShape(n));
	}
	
	public final SheetShape getShape(final int index) {
		return (SheetShape) this.items.get(index);
	}	
	
	/**
	 * Keeps only the low 16 bits, so 0x12345 becomes 0x2345, and the next numbered shape gets one
	 * more.
	 */
	public final void setLastId(final int n) {
		this.lastId = (n & 0xFFFF);
	}
	
	/**
	 * Adds a picture read from byteSource, anchored at offset 0 in the cell given by the two
	 * indexes and sized from the image itself. A null source stores no bytes and leaves picture id
	 * 0.
	 */
	public final ClipEntry createChartShape(final int offsetX, final int leftColOffset, final ByteSource byteSource) {
		CoordinateChecker.validate(offsetX, leftColOffset);
		final ClipEntry clipEntry = new ClipEntry(this);
		clipEntry.setBlipId(this.registerShape(clipEntry, (byteSource == null) ? null : TextUtil.readBytes(byteSource, false)));
        final ImageSize f1 = clipEntry.getImageSize();
        int n;
        int n2;
        if (f1 != null) {
            // Sizes are rounded to the nearest whole number by adding 0.5 and truncating, so 12.6
            // gives 13; with no size information both are 0.
            n = (int)(f1.width * 100 / 100.0F + 0.5);
            n2 = (int)(f1.height * 100 / 100.0F + 0.5);
        }
        else {
            n2 = 0;
            n = 0;
        }
        clipEntry.place(offsetX, 0, leftColOffset, 0, n2, n);
        this.sheet.getPictures().addPicture(clipEntry);
        return clipEntry;
	}
	

	/** createChartShape under the name the readers use: a picture from source in the cell row, column. */
	public final ClipEntry addPicture(final int row, final int column, final ByteSource source) {
		return createChartShape(row, column, source);
	}

	/** createImageShape under the loader's name and argument order: an SVG picture of width by height pixels. */
	public final ClipEntry addPictureWithSize(final int row, final int column, final int width, final int height, final byte[] data) {
		return createImageShape(row, column, height, width, data);
	}

	/** The number of shapes (getShape's index range). */
	public final int getShapeCount() {
		return this.items.size();
	}

	/** processFormulas under the name a chart hands the references of its own drawings on by. */
	public final void updateReferences(final g_2 formulaSupport) {
		processFormulas(formulaSupport);
	}

	/** updateLinks under the name Workbook3's font pass calls it by (text styles, then each chart's fonts). */
	public final void updateFonts() {
		updateLinks();
	}

	/**
	 * How many exports hold the shapes' layout (DocumentExporter.prepareSheet suspends, and its
	 * applySavedState resumes, while row and column sizes are swapped for the page layout); the
	 * list is suspended while the count is above 0.
	 */
	public int suspendCount;

	public final void suspend() {
		suspendCount++;
	}

	public final void resume() {
		if (suspendCount > 0) {
			suspendCount--;
		}
	}

	public final boolean isSuspended() {
		return suspendCount > 0;
	}
}
