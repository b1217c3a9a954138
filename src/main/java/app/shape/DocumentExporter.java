/*
 * Exports a workbook's pages as a secured document stream, a single-page image or vector file, or
 * another page-writer format. exportDocument drives the whole run: it resolves hyperlink targets,
 * prepares every sheet, builds the security entries when settings ask for them, paginates, and
 * then streams each page through pageWriter into sink. Before output, sheet state such as row
 * caches, series, column widths, shape anchor modes and flag bits is saved into per-sheet arrays
 * and maps. renderPageImage and exportPage reinstall that state with applySavedState and always
 * undo it with restoreState in a finally block, so each render is bracketed by one call of each.
 */
package app.shape;

import app.util.StringUtil;
import app.pdf.TimeSource;
import crypto.HashContext;
import imaging.Dimension;
import imaging.Graphics;
import imaging.GraphicsFactory;
import imaging.Image;
import imaging.RasterImage;
import imaging.SizeF;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import metrics.PageMetrics;
import app.parse.IntParser;
import pdf.FieldFont;
import pdf.FontEntry;
import pdf.ResourceTable;
import pdf.FontReference;
import app.pdf.DefaultPageWriter;
import imaging.ImageEncoder;
import app.pdf.NodeVisitor;
import pdf.PageSequenceWriter;
import pdf.PdfSettings;
import app.pdf.ContentWriter;
import pdf.ScreenInfo;
import pdf.SecurityHandler;
import pdf.SecuritySettings;
import pdf.StreamPageWriter;
import app.pdf.DrawingUtils;
import app.imaging.Bitmap;
import app.io.ByteSource;
import strings.Substrings;
import vector.VectorRenderer;

/**
 * Holds per-export state; the arrays sized in the constructor are indexed by sheet index, so the
 * workbook's sheet count must not change while this object is in use.
 */
public final class DocumentExporter {
	public Workbook2 context;
	public boolean savedFlag;
	/**
	 * Rendered pages that renderPageImage and exportPage index into; an index at or past its size
	 * makes renderPageImage return null.
	 */
	public ArrayList pages;
	public HashMap namedRanges;
	public HashMap refNames;
	public HashMap cellStyles;
	public HashMap shapes;
	/**
	 * Row caches captured per sheet by prepareSheet or prepareSheets and reinstalled by
	 * applySavedState.
	 */
	public Token[] savedStates;
	public IntMapper[] contentFilters;
	public ValueSource[] savedLayers;
	public Mapper[] savedBorders;
	/**
	 * One slot per sheet for its event-handler flag bits, plus a final slot at index sheetCount
	 * for the workbook handler's dirty flags.
	 */
	public int[] savedModes;
	public HashMap[] savedMaps;
	public ByteSource sink = null;
	public NodeVisitor pageWriter = null;
	public PdfSettings securityInfo = null;
	public OutputBuffer buffer;
	public HashMap cachedImages = new HashMap<>();
	public PageSequenceWriter sharedRenderer = null;
	/**
	 * Total JVM memory at the last forced collection; exportDocument compares against it every 200
	 * pages.
	 */
	public long gcThreshold = 100000000L;
	/**
	 * Per sheet index, the shapes' original anchor modes as saved by saveShapeStates; restoreState
	 * sets each sheet's entry back to null after using it.
	 */
	public HashMap savedFlags = new HashMap<>();
	/**
	 * Per sheet index, a map from column number to its original width in inches, recorded before
	 * fitColumnWidths narrows that column.
	 */
	public HashMap savedScales = new HashMap<>();
	public HashMap pendingRefs;
	/**
	 * Per sheet index, the widest column in inches that fits the printable width, reused when
	 * fitColumnWidths runs again for the same sheet.
	 */
	public HashMap scaleFactors = new HashMap<>();
	/**
	 * Maps each hyperlink to its target cell; a null value counts as unresolved, so
	 * resolveHyperlink tries that link again on the next call.
	 */
	public HashMap resolvedRefs;

	static {
		new StringIndex(".bmp", ".emf", ".jpg", ".jpeg", ".png", ".gif", ".tif", ".tiff");
	}

	/**
	 * Captures the workbook's autoRecalc setting so restoreState can put it back after export
	 * steps switch it off.
	 */
	public DocumentExporter(Workbook2 workbook) {
		super();
		context = workbook;
		savedFlag = workbook.settings.autoRecalc;
		workbook.sheets.ensureStyles();
		new HashMap<>();
		new ArrayList<>();
		pages = new ArrayList<>();
		namedRanges = new HashMap<>();
		refNames = new HashMap<>();
		cellStyles = new HashMap<>();
		shapes = new HashMap<>();
		int sheetCount = workbook.sheets.count();
		savedStates = new Token[sheetCount];
		contentFilters = new IntMapper[sheetCount];
		savedLayers = new ValueSource[sheetCount];
		savedBorders = new Mapper[sheetCount];
		// One slot longer than the other arrays to hold the workbook-level dirty flags after the
		// per-sheet entries.
		savedModes = new int[sheetCount + 1];
		savedMaps = new HashMap[sheetCount];
		pendingRefs = new HashMap<>();
	}

	/**
	 * Renders one page into a raster image at the options' resolution, then converts it to
	 * grayscale when the sheet's page setup asks for black-and-white output.
	 */
	public final RasterImage renderPageImage(int pageIndex, ExportOptions options) {
		int[] size = {1, 1};
		Event page;
		RasterImage image;
		try {
			// Returns before applySavedState, yet the outer finally still runs restoreState for
			// this path.
			if (pageIndex >= this.pages.size()) {
				return null;
			}
			options.isRendering = true;
			applySavedState(options);
			page = (Event) this.pages.get(pageIndex);
			double width = page.widthInches;
			// Tests the product rather than each side, so a 0.01 by 0.05 inch page (area 0.0005)
			// is rejected as well.
			if (page.heightInches * width < 0.001) {
				throw new SheetStateException(6, "The width or height of the output image is zero.");
			}
			// Pixel size rounds up, e.g. an 8.5 inch width at 96 dpi gives ceil(816.0) = 816
			// pixels.
			int pixelWidth = (int) Math.ceil(width * options.dpiX);
			int pixelHeight = (int) Math.ceil(page.heightInches * options.dpiY);
			int pixelFormat = options.pixelFormat;
			image = new RasterImage(pixelWidth, pixelHeight, pixelFormat);
			float scaleX;
			float resolutionY;
			float imageResolutionY;
			// The graphics scale maps drawing units to image pixels: for a 300 dpi request on an
			// image with the default resolution and a screen dpi of 96, scaleX is 300 / 96 =
			// 3.125.
			if (!ExportHelper.hasDefaultResolution(image)) {
				scaleX = options.dpiX / image.dpiX;
				resolutionY = options.dpiY;
				imageResolutionY = image.dpiY;
			} else {
				scaleX = (float) options.dpiX / (int) ScreenInfo.getDpi();
				resolutionY = options.dpiY;
				imageResolutionY = (int) ScreenInfo.getDpi();
			}
			float scaleY = resolutionY / imageResolutionY;
			Dimension imageSize = image.size;
			size[0] = imageSize.width;
			size[1] = imageSize.height;
			Graphics graphics = GraphicsFactory.create(image);
			boolean drawn = false;
			try {
				graphics.renderQuality = 2;
				graphics.clear(options.transparentBackground ? new Color2() : Color2.white());
				graphics.transform.scale(scaleX, scaleY);
				// pageWriter must already hold a DefaultPageWriter here; another writer type makes
				// this cast fail.
				DefaultPageWriter renderer = (DefaultPageWriter) pageWriter;
				renderer.paint = options.renderMode;
				renderer.drawPage(page, graphics);
				float dpiX = options.dpiX;
				float dpiY = options.dpiY;
				image.dpiX = dpiX;
				image.dpiY = dpiY;
				drawn = true;
			} finally {
				graphics.dispose();
				// An image whose drawing failed is released here, since the exception means it
				// never reaches the caller.
				if (!drawn) {
					image.dispose();
				}
			}
		} finally {
			restoreState(false);
		}
		// Black-and-white printing: convert the rendered page to grayscale
		if (!page.isBlank && page.sheet.getPageSetup().blackAndWhite) {
			Bitmap bitmap = image.getBitmap();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Weights are 0.3 red, 0.59 green and 0.11 blue while alpha is kept; for 0xFF336699
			// that gives 15.3 + 60.18 + 16.83 = 92.31, so every colour channel becomes 92 and
			// alpha stays 0xFF.
			for (int y = 0; y < bitmapHeight; y++) {
				for (int x = 0; x < bitmapWidth; x++) {
					int argb = bitmap.getPixel(x, y);
					int gray = (int) ((argb & 0xff) * 0.11 + ((argb >> 8 & 0xff) * 0.59 + (argb >> 16 & 0xff) * 0.3));
					bitmap.setPixel(x, y, gray | ((argb >> 24 & 0xff) << 24 | gray << 16 | gray << 8));
				}
			}
			// Draws the converted bitmap into a fresh bitmap of the same pixel format and returns
			// that, releasing the original image.
			Bitmap copy = new Bitmap(bitmapWidth, bitmapHeight, bitmap.pixelFormat);
			copy.getGraphics().drawImage(bitmap, 0, 0);
			RasterImage result = new RasterImage(copy, image.format);
			image.dispose();
			return result;
		}
		return image;
	}

	/**
	 * Indexes defined names by record name, then resolves the hyperlink targets of visible sheets
	 * of type 1. These are the cell-range hyperlinks and the hyperlinks on drawing shapes.
	 */
	public final void prepare() {
		HashMap namesByKey = new HashMap<>();
		for (DefinedName name : (Iterable<DefinedName>) context.sheets.names) {
			namesByKey.put(name.record.name, name);
		}
		resolvedRefs = new HashMap<>();
		for (int sheetIndex = 0; sheetIndex < context.sheets.count(); sheetIndex++) {
			Worksheet2 sheet = context.sheets.get(sheetIndex);
			// Only sheets with sheetType 1 that are visible are scanned; other sheets' links never
			// enter resolvedRefs here.
			if (sheet.sheetType == 1 && sheet.isVisible()) {
				for (int linkIndex = 0; linkIndex < sheet.hyperlinks.count(); linkIndex++) {
					resolveHyperlink(sheet.hyperlinks.get(linkIndex), sheet, false);
				}
				if (sheet.cellTable != null) {
					Iterator iterator = sheet.getDrawing().iterator();
					while (iterator.hasNext()) {
						HyperlinkInfo link = ((SheetShape) iterator.next()).getHyperlink();
						if (link != null) {
							// Shape hyperlinks pass no sheet, so resolveHyperlink skips the
							// cell-range walk for them.
							resolveHyperlink(link, null, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes one page to output according to options.outputKind: kind 0 picks an image format, and
	 * kinds 20 and 28 stream the page through a page writer. For EMF or WMF and kinds 20 and 28,
	 * the output is rewound to position 0 when finished.
	 */
	public final void exportPage(int pageIndex, ExportOptions options, ByteSource output) {
		int outputKind = options.outputKind;
		Image image = null;
		if (outputKind == 0) {
			CellType format = options.getImageFormat();
			if (format == ImageFormat.EMF || format == ImageFormat.WMF) {
				try {
					if (pageIndex < pages.size()) {
						options.isRendering = true;
						applySavedState(options);
						// Vector output draws from saved sheet state too, so the same apply and
						// restore pairing as renderPageImage surrounds it.
						VectorRenderer.render((Event) pages.get(pageIndex), output, pageWriter, options);
					}
				} catch (SheetStateException ex) {
					throw ex;
				} catch (Exception ex) {
					throw new SheetStateException(4, ex.getMessage());
				} finally {
					restoreState(false);
				}
				output.seek(0L);
				return;
			}
			if (format == ImageFormat.PNG) {
				Image pageImage = renderPageImage(pageIndex, options);
				if (pageImage == null) {
					return;
				}
				ImageEncoder.write(pageImage, output);
				pageImage.dispose();
				return;
			}
			if (format == ImageFormat.BMP || format == ImageFormat.JPEG || format == ImageFormat.GIF) {
				Image pageImage = renderPageImage(pageIndex, options);
				if (pageImage == null) {
					return;
				}
				pageImage.save(output, format);
				output.seek(0L);
				pageImage.dispose();
				return;
			}
			if (format == ImageFormat.TIFF) {
				try {
					image = renderPageImage(pageIndex, options);
					throw new IllegalArgumentException("Unsupported API: ImageIO#getImageWritersByFormatName(java.lang.String)");
				} finally {
					if (image != null) {
						image.dispose();
					}
				}
			}
		} else {
			// Fonts are embedded by passing the default style's font name; null leaves the
			// provider with no base font.
			FontFallback fontProvider = new FontFallback(options.embedFonts ? context.sheets.getDefaultStyle().getFont().fontName : null);
			int kind = options.outputKind;
			// Kind 20 builds a new writer for each call and finishes it, so each call's output is
			// complete in itself.
			if (kind == 20) {
				StreamPageWriter writer = new StreamPageWriter(fontProvider, output);
				writer.paint = options.renderMode;
				((Event) pages.get(pageIndex)).writeTo(writer);
				writer.finish();
				output.seek(0L);
				return;
			}
			// Kind 28 reuses one writer across calls, so its paint mode comes from the options of
			// the first call only.
			if (kind == 28) {
				if (sharedRenderer == null) {
					(sharedRenderer = new PageSequenceWriter(fontProvider)).paint = options.renderMode;
				}
				Event page = (Event) pages.get(pageIndex);
				sharedRenderer.write(page, output, options);
				output.seek(0L);
				return;
			}
			if (kind == 21) {
				try {
					image = renderPageImage(pageIndex, options);
					throw new IllegalArgumentException("Unsupported API: ImageIO#getImageWritersByFormatName(java.lang.String)");
				} finally {
					if (image != null) {
						image.dispose();
					}
				}
			}
		}
	}

	/**
	 * Finds the cell a hyperlink target points to and caches it in resolvedRefs. The target may be
	 * a sheet-qualified cell address or a defined name. When markCells is set and a sheet is
	 * given, every cell in the link's own range is marked as a hyperlink cell.
	 */
	public final void resolveHyperlink(HyperlinkInfo link, Worksheet2 sheet, boolean markCells) {
		if (this.resolvedRefs.get(link) != null) {
			return;
		}
		String address = link.target;
		if (address == null) {
			return;
		}
		// Matching is case-insensitive: "'Sheet 2'!$B$3" becomes "'sheet 2'!$b$3", with "'sheet
		// 2'" as the sheet part and "$b$3" as the reference.
		String reference = address.toLowerCase();
		int separator = reference.indexOf("!");
		int sheetIndex;
		// A target without "!", or one that starts with "!", has sheetIndex -1, so the name lookup
		// below searches without a sheet.
		if (separator > 0) {
			String[] parts = StringUtil.split('!', reference);
			String sheetName = parts[0];
			reference = reference.substring(separator + 1);
			String unquotedName = sheetName.charAt(0) == '\'' ? Substrings.slice(sheetName, -2, 1, 1) : sheetName;
			Worksheet2 target = context.sheets.getSheetByName(unquotedName);
			sheetIndex = target != null ? target.sheetIndex : -1;
			// Direct cell lookup runs only for a single cell on an existing sheet; ranges with ":"
			// and unknown sheets fall through to the defined-name lookup.
			if (!StringUtil.isNullOrEmpty(parts[1]) && parts[1].indexOf(":") == -1 && target != null && CoordinateChecker.isCellReference(parts[1])) {
				try {
					// Dollar signs are dropped before parsing, so "$b$3" is parsed as "b3".
					String cellReference = parts[1] = StringUtil.replace(parts[1], "$", "");
					int[] rowHolder = {0};
					int[] columnHolder = {0};
					ExportHelper.parseCellReference(cellReference, rowHolder, columnHolder);
					int rowIndex = rowHolder[0];
					int columnIndex = columnHolder[0];
					// Passing false to getCell may leave a null cell for an empty position, which
					// the cache then treats as unresolved.
					Cell7 cell = target.cellData.getCell(rowIndex, columnIndex, false);
					this.resolvedRefs.put(link, cell);
					if (sheet != null) {
						RowSet rows = sheet.cellData.sheetData;
						CellArea range = link.cellRef;
						int lastRow = range.endRow;
						int firstColumn = range.startColumn;
						int lastColumn = range.endColumn;
						for (int rowNumber = range.startRow; rowNumber <= lastRow; rowNumber++) {
							TableRow row = rows.getRowAt(rowNumber, false, true, false);
							for (int column = firstColumn; column <= lastColumn; column++) {
								Cell7 linkedCell = row.getCell(column);
								// prepare passes false, so its calls fetch each cell of the range
								// without marking it.
								if (markCells) {
									HyperlinkInfo.applyHyperlink(linkedCell);
								}
							}
						}
					}
					// Any exception while parsing or fetching is swallowed, and the target is then
					// tried as a defined name.
					return;
				} catch (Exception ex) {}
			}
		} else {
			sheetIndex = -1;
		}
		// The defined name is looked up by the reference text within sheetIndex; its area's
		// top-left cell becomes the target unless a cell was already stored.
		int nameIndex = context.sheets.names.find(reference, sheetIndex, true);
		if (nameIndex != -1) {
			StyleSink area = context.sheets.names.get(nameIndex).getSink(false);
			if (area != null) {
				Worksheet4 cells = area.sheet;
				CellArea range = area.area;
				Cell7 cell = cells.getCell(range.startRow, range.startColumn, false);
				if (this.resolvedRefs.get(link) == null) {
					this.resolvedRefs.put(link, cell);
				}
			}
		}
	}

	/**
	 * Runs a full export of the workbook into sink, which must be set beforehand or the first page
	 * flush throws IOException("stream"). Every Throwable, checked ones included, is rethrown
	 * unchanged through sneakyThrow.
	 */
	public final void exportDocument(DocumentEditor request) {
		try {
			this.securityInfo = request.style;
			GenericInverseLeaf properties = context.sheets.getProperties();
			this.securityInfo.title = properties.getTitle();
			this.securityInfo.author = properties.getAuthor();
			this.securityInfo.subject = properties.getSubject();
			this.securityInfo.keywords = properties.getKeywords();
			this.securityInfo.creator = properties.getCreator();
			this.securityInfo.creationDate = TimeSource.getDpi();
			buffer = new OutputBuffer();
			ExportOptions options = request.layout;
			// Fonts are embedded by passing the default style's font name; null leaves the
			// provider with no base font.
			FontFallback fontProvider = new FontFallback(options.embedFonts ? context.sheets.getDefaultStyle().getFont().fontName : null);
			ContentWriter pdfWriter = new ContentWriter(fontProvider, buffer, this.securityInfo);
			// The content writer becomes pageWriter for the run, and the paginator and the page
			// loop write through it.
			pageWriter = pdfWriter;
			pdfWriter.paint = request.mode;
			prepare();
			// Charts on visible sheets are laid out before the sheets are prepared, and charts
			// already marked layoutDone are skipped.
			for (int sheetIndex = 0; sheetIndex < savedStates.length; sheetIndex++) {
				Worksheet2 sheet = context.sheets.get(sheetIndex);
				if (sheet.isVisible() && sheet.getChartObjects() != null && sheet.getChartObjects().count() > 0) {
					for (int chartIndex = 0; chartIndex < sheet.getChartObjects().count(); chartIndex++) {
						if (sheet.isVisible() && !sheet.getChartObjects().get(chartIndex).layoutDone) {
							sheet.getChartObjects().get(chartIndex).prepare();
						}
					}
				}
			}
			prepareSheets(options);
			new HashMap<>();
			context.getDataTable();
			PdfSettings settings = this.securityInfo;
			SecuritySettings security = settings.securitySettings;
			if (security != null) {
				// Standard security handler: owner entry, encryption key and user entry
				settings.securityHandler = new SecurityHandler(pdfWriter.pageState, security);
				SecurityHandler handler = this.securityInfo.securityHandler;
				SecuritySettings handlerSettings = handler.settings;
				int permissions;
				// Starts from bit value 16 when copying is allowed and adds 4 when printing is
				// allowed, so allowing both gives 20 before the fixed bits below.
				if (handlerSettings.allowCopy) {
					permissions = 16;
				} else {
					permissions = 0;
				}
				SecuritySettings currentSettings = handler.settings;
				handler.permissions = currentSettings.allowPrint ? permissions | 4 : permissions;
				String userPassword = currentSettings.userPassword;
				// An empty or missing user password becomes "", and an empty owner password then
				// takes the user password's value.
				if (userPassword == null || userPassword.length() == 0) {
					handler.settings.userPassword = "";
				}
				String ownerPassword = handler.settings.ownerPassword;
				if (ownerPassword == null || ownerPassword.length() == 0) {
					SecuritySettings defaults = handler.settings;
					defaults.ownerPassword = defaults.userPassword;
				}
				// Set the reserved permission bits and clear the two lowest ones
				handler.permissions = (handler.permissions | (int) 4294963392L) & ~3;
				// Both passwords are padded to 32-byte blocks; the owner key is the hash of the
				// padded owner password, hashed 50 more times.
				byte[] paddedUser = SecurityHandler.padPassword(handler.settings.userPassword);
				byte[] paddedOwner = SecurityHandler.padPassword(handler.settings.ownerPassword);
				handler.hash.reset();
				byte[] ownerEntry = new byte[32];
				byte[] ownerKey = ((Digester) handler.hash.digester).hash(paddedOwner);
				byte[] roundKey = new byte[16];
				for (int round = 0; round < 50; round++) {
					ownerKey = ((Digester) handler.hash.digester).hash(ownerKey);
				}
				System.arraycopy(paddedUser, 0, ownerEntry, 0, 32);
				// Each of 20 rounds keys the cipher with the owner key's 16 bytes XORed with the
				// round number (0 to 19), then encrypts the 32-byte entry in place. The entry
				// starts as the padded user password.
				for (int round = 0; round < 20; round++) {
					for (int index = 0; index < 16; index++) {
						roundKey[index] = (byte) (ownerKey[index] & 0xff ^ round);
					}
					handler.initCipher(16, roundKey);
					handler.crypt(32, ownerEntry, ownerEntry);
				}
				handler.ownerEntry = ownerEntry;
				byte[] documentId = handler.document.idBytes;
				String userPasswordText = handler.settings.userPassword;
				int permissionFlags = handler.permissions;
				byte[] userBytes = SecurityHandler.padPassword(userPasswordText);
				handler.ownerEntry = ownerEntry;
				handler.encryptionKey = new byte[16];
				handler.hash.reset();
				// The key hash covers the padded user password, the owner entry, the permissions
				// as four bytes low byte first (0x11223344 becomes 44 33 22 11), and the document
				// ID.
				handler.hash.update(userBytes, 32);
				handler.hash.update(ownerEntry, 32);
				byte[] permissionBytes = {(byte) permissionFlags, (byte) (permissionFlags >> 8), (byte) (permissionFlags >> 16), (byte) (permissionFlags >> 24)};
				handler.hash.update(permissionBytes, 4);
				handler.hash.update(documentId, documentId.length);
				HashContext keyHash = handler.hash;
				try {
					((MessageDigest) ((Digester) keyHash.digester).engine).update(permissionBytes, 0, 0);
				} catch (Exception ex) {}
				byte[] digest = ((MessageDigest) ((Digester) handler.hash.digester).engine).digest();
				handler.hash.reset();
				// With a 16-byte key, the digest is rehashed 50 times before its first 16 bytes
				// become handler.encryptionKey.
				if (handler.encryptionKey.length == 16) {
					for (int round = 0; round < 50; round++) {
						digest = ((Digester) handler.hash.digester).hash(digest);
						handler.hash.reset();
					}
				}
				byte[] key = handler.encryptionKey;
				System.arraycopy(digest, 0, key, 0, key.length);
				byte[] encryptionKey = handler.encryptionKey;
				if (encryptionKey.length == 16) {
					handler.hash.update(SecurityHandler.PADDING, 32);
					HashContext idHash = handler.hash;
					int idLength = documentId.length;
					try {
						((MessageDigest) ((Digester) idHash.digester).engine).update(documentId, 0, idLength);
					} catch (Exception ex) {}
					// The user entry's first 16 bytes are the hash of the padding and document ID,
					// and bytes 16 to 31 are zero.
					byte[] userEntry = ((MessageDigest) ((Digester) handler.hash.digester).engine).digest();
					handler.hash.reset();
					System.arraycopy(userEntry, 0, handler.userEntry, 0, 16);
					for (int index = 16; index < 32; index++) {
						handler.userEntry[index] = 0;
					}
					// Each of 20 rounds keys the cipher with the encryption key XORed with the
					// round number, reusing the digest array as the round-key buffer, and encrypts
					// the entry's first 16 bytes in place.
					for (int round = 0; round < 20; round++) {
						int index = 0;
						byte[] currentKey;
						while (true) {
							currentKey = handler.encryptionKey;
							if (index >= currentKey.length) {
								break;
							}
							userEntry[index] = (byte) (currentKey[index] & 0xff ^ round);
							index++;
						}
						handler.initCipher(currentKey.length, userEntry);
						byte[] entry = handler.userEntry;
						handler.crypt(16, entry, entry);
					}
				} else {
					// Otherwise the padding block itself, encrypted under the key, becomes the
					// 32-byte user entry.
					handler.initCipher(encryptionKey.length, encryptionKey);
					handler.crypt(32, SecurityHandler.PADDING, handler.userEntry);
				}
			}
			// The paginator's page list supplies one region per output page, and the loop stops at
			// options.endPage even when more pages exist.
			Paginator paginator = new Paginator(context, this, options);
			paginator.renderer = pageWriter;
			paginator.run();
			RenderContext renderContext = new RenderContext();
			Workbook2 workbook = context;
			renderContext.locale = workbook.settings.style;
			renderContext.evaluator = new CellEvaluator(workbook, true);
			int pageCount = paginator.pages.size();
			int previousSheet = -1;
			int previousArea = -1;
			int pageIndex = 0;
			int pageNumber = 1;
			while (pageIndex < pageCount && pageIndex < options.endPage) {
				ElementProps region = (ElementProps) paginator.pages.get(pageIndex);
				// A section ends whenever the sheet changes, and also when the area index changes
				// within the same sheet. Area -1 never triggers the second case.
				if (region.startRow != previousSheet && previousSheet != -1) {
					pageWriter.endSection();
				}
				if (region.startRow == previousSheet && previousArea != -1) {
					int area = region.areaIndex;
					if (area != -1 && area != previousArea) {
						pageWriter.endSection();
					}
				}
				// Every 200 pages, a collection is forced only if total memory grew by more than
				// 100,000,000 bytes since the last one; growth from 150,000,000 to 260,000,000
				// triggers it.
				if (pageIndex % 200 == 0 && pageIndex != 0) {
					long totalMemory = Runtime.getRuntime().totalMemory();
					if (totalMemory - gcThreshold > 100000000L) {
						gcThreshold = totalMemory;
						System.gc();
						System.runFinalization();
					}
				}
				Worksheet2 sheet = context.sheets.get(region.startRow);
				// region.startRow serves as the sheet index here. At the first page of each sheet,
				// numbering restarts at the setup's firstPageNumber unless automatic numbering is
				// on.
				if (region.startRow != previousSheet && !sheet.getPageSetup().isAutoFirstPageNumber()) {
					pageNumber = sheet.getPageSetup().firstPageNumber;
				}
				Event page = new Event(sheet, region, pageNumber, paginator.pages.size(), paginator.pages, options, this, pageIndex, renderContext);
				pageNumber++;
				// All pages share this exporter's maps, so cell styles, named ranges and field
				// fonts gathered while writing accumulate across the whole document.
				page.resolvedRefs = this.resolvedRefs;
				page.cellStyles = this.cellStyles;
				page.namedRanges = namedRanges;
				page.refNames = this.refNames;
				page.shapes = shapes;
				pageWriter.visitEvent(page);
				previousSheet = region.startRow;
				previousArea = region.areaIndex;
				// Each page's bytes are flushed to sink right away. The buffer's position then
				// advances by its size and offset and length return to 0, so later offsets count
				// bytes already written.
				OutputBuffer pending = buffer;
				ByteSource stream = this.sink;
				pending.flush();
				if (stream == null) {
					throw new IOException("stream");
				}
				stream.write(pending.data, 0, pending.length);
				OutputBuffer written = buffer;
				long position = written.position;
				written.position = written.size() + position;
				written.offset = 0;
				written.length = 0;
				// A true result ends the export right after this page, skipping the blank-page,
				// font and visitEnd steps below.
				if (context.defaultPresenter.P()) {
					return;
				}
				pageIndex++;
			}
			// An empty pagination throws error 6 unless outputBlankPage is set, in which case one
			// blank page is written.
			if (paginator.pages.size() == 0) {
				if (!options.outputBlankPage) {
					throw new SheetStateException(6, "There is nothing to output/print.");
				}
				Event blankPage = createBlankPage();
				pageWriter.visitEvent(blankPage);
			}
			if (pageWriter instanceof ContentWriter) {
				HashMap ranges = namedRanges;
				if (ranges != null && ranges.size() > 0) {
					ResourceTable resources = ((ContentWriter) pageWriter).resources;
					for (Object key : namedRanges.keySet()) {
						Cell7 cell = (Cell7) namedRanges.get(key);
						String fontSpec = (String) this.refNames.get(cell);
						if (fontSpec != null && fontSpec.length() > 0) {
							// A field-font spec reads style, width and height from
							// underscore-separated parts, e.g. "1_10.5_12" gives style 1 and size
							// 10.5 by 12.
							String[] parts = StringUtil.split('_', fontSpec);
							int style = IntParser.parse(parts[0]);
							float width = Float.parseFloat(parts[1]);
							float height = Float.parseFloat(parts[2]);
							FieldFont fieldFont = (FieldFont) shapes.get(key);
							// Every font reference using the field font's old name is renamed to
							// the spec, and a matching font entry is added once under that name.
							for (FontReference fontReference : ((ContentWriter) pageWriter).resources.fonts.entries) {
								if (StringUtil.equals(fontReference.name, fieldFont.fontName)) {
									fontReference.name = (String) this.refNames.get(cell);
								}
							}
							String fontName = fieldFont.fontName = (String) this.refNames.get(cell);
							if (((HashMap) resources.fonts.byName).get(fontName) == null) {
								((HashMap) resources.fonts.byName).put(fieldFont.fontName, new FontEntry(style, new SizeF(width, height), resources.defaultEncoding));
							}
						}
					}
				}
			}
			// Closes the document in the writer, then flushes the remaining bytes to sink without
			// advancing the position; the buffer and writer are released afterwards.
			pageWriter.visitEnd();
			OutputBuffer remaining = buffer;
			ByteSource stream = this.sink;
			remaining.flush();
			if (stream == null) {
				throw new IOException("stream");
			}
			stream.write(remaining.data, 0, remaining.length);
			buffer.closed = true;
			buffer = null;
			pageWriter = null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Stores each shape's anchor mode in savedFlags under the sheet index and forces mode 2.
	 * restoreState writes the modes back by position through getDrawing(), so shape order must
	 * stay the same between the two calls.
	 */
	public final void saveShapeStates(Worksheet2 sheet) {
		ShapeList collection = sheet.cellTable;
		if (collection != null) {
			int[] states = new int[collection.count()];
			savedFlags.put(sheet.sheetIndex, states);
			for (int index = 0; index < collection.count(); index++) {
				SheetShape shape = collection.get(index);
				states[index] = shape.getAnchorMode();
				shape.setAnchorMode(2);
			}
		}
	}

	/**
	 * Captures one sheet's render state: it narrows columns, saves anchor modes, caches rows with
	 * code 17, builds series, and installs the scaled column provider and the row map. It then
	 * records the flag bits before adding a flag and suspends the sheet's shapes.
	 */
	public final void prepareSheet(Worksheet2 sheet, ExportOptions options, boolean prepareOthers) {
		// Turning off automatic recalculation keeps formulas still while state is captured;
		// restoreState puts the captured setting back.
		context.settings.autoRecalc = false;
		fitColumnWidths(sheet, options);
		saveShapeStates(sheet);
		Worksheet4 cells = sheet.cellData;
		int sheetIndex = sheet.sheetIndex;
		cells.sheetData.updateCache(17);
		Token[] states = savedStates;
		RowSet rows = cells.sheetData;
		states[sheetIndex] = rows.cache;
		rows.buildSeries(2, true);
		savedBorders[sheetIndex] = cells.sheetData.series;
		savedLayers[sheetIndex] = new ScaledValueProvider(16383, cells);
		cells.columnIndex = savedLayers[sheetIndex];
		contentFilters[sheetIndex] = new CharWidths(cells, -1, -1);
		cells.rowMap = contentFilters[sheetIndex];
		int[] modes = savedModes;
		// The workbook-level flags are saved into the final slot before any are changed.
		modes[savedStates.length] = context.handler.dirtyFlags;
		FlagSet flags = sheet.eventHandler;
		modes[sheetIndex] = flags.bits;
		flags.addFlags(StringUtil.toFlags(16777216, 0));
		ShapeList objects = sheet.cellTable;
		if (objects != null && objects.count() > 0) {
			savedMaps[sheetIndex] = new HashMap<>();
			objects.suspend();
		}
		// With prepareOthers, the other sheets keep their flag bits and get a code-16 row cache
		// unless flag 9 is set, and the workbook flags are then set.
		if (prepareOthers) {
			for (int index = 0; index < savedStates.length; index++) {
				if (index != sheetIndex) {
					Worksheet2 other = context.sheets.get(index);
					int[] otherModes = savedModes;
					FlagSet otherFlags = other.eventHandler;
					otherModes[index] = otherFlags.bits;
					if (!otherFlags.hasFlags(9)) {
						Worksheet4 otherCells = context.sheets.get(index).cellData;
						otherCells.sheetData.updateCache(16);
						savedStates[index] = otherCells.sheetData.cache;
					}
				}
			}
			int[] allModes = savedModes;
			int length = savedStates.length;
			TextLayoutHolder workbookFlags = context.handler;
			allModes[length] = workbookFlags.dirtyFlags;
			workbookFlags.setFlags(StringUtil.toFlags(25165825, 0), 2);
		}
	}

	/**
	 * Undoes the state applied for rendering: it resets caches, series, column helper and row map,
	 * and clears flag bits added since the save. It then restores narrowed column widths and shape
	 * anchor modes and puts back the original autoRecalc setting.
	 */
	public final void restoreState(boolean notify) {
		for (int index = 0; index < savedStates.length; index++) {
			Worksheet2 sheet = context.sheets.get(index);
			Worksheet4 cells = sheet.cellData;
			cells.sheetData.initCache();
			// A sheet with no saved series (hidden, or never prepared) keeps its column helper and
			// row map as they are.
			if (savedBorders[index] != null) {
				cells.sheetData.initSeries();
				cells.initColumnHelper();
				cells.initRowMap();
			}
			FlagSet flags = sheet.eventHandler;
			// ANDing with the saved bits clears every bit added after the save while keeping bits
			// that were already set.
			flags.bits = savedModes[index] & flags.bits;
		}
		context.handler.reset(~savedModes[savedStates.length], notify);
		for (Worksheet2 sheet : (Iterable<Worksheet2>) context.sheets) {
			Worksheet4 cells = sheet.cellData;
			// Saved widths are in inches; at 96 dpi, a 1.5 inch column is set to (int)(96 * 1.5 +
			// 0.5) = 144 pixels.
			HashMap widths = (HashMap) savedScales.get(sheet.sheetIndex);
			if (widths != null && widths.size() > 0) {
				for (Object key : widths.keySet()) {
					int column = (Integer) key;
					double width = (Double) widths.get(key);
					cells.setColumnWidthPixels(column, (int) ((int) ScreenInfo.getDpi() * width + 0.5));
				}
			}
			int[] states = (int[]) savedFlags.get(sheet.sheetIndex);
			if (states != null) {
				for (int index = 0; index < states.length; index++) {
					sheet.getDrawing().get(index).setAnchorMode(states[index]);
				}
			}
			// Clearing the entry makes a later restore skip the anchor modes unless
			// saveShapeStates runs again.
			savedFlags.put(sheet.sheetIndex, null);
		}
		context.settings.autoRecalc = savedFlag;
	}

	/**
	 * Builds a blank page sized to the first sheet's paper when one exists, with the size also
	 * kept in points.
	 */
	public final Event createBlankPage() {
		Workbook2 workbook = context;
		// A4 paper size in inches
		double width = 8.267716535433072;
		double height = 11.692913385826772;
		if (workbook != null && workbook.sheets.count() > 0) {
			Info setup = context.sheets.get(0).getPageSetup();
			double[] widthHolder = {8.267716535433072};
			double[] heightHolder = {11.692913385826772};
			PageMetrics.getPaperSize(setup, widthHolder, heightHolder);
			width = widthHolder[0];
			height = heightHolder[0];
		}
		Event page = new Event();
		page.isBlank = true;
		page.widthInches = width;
		page.heightInches = height;
		double[] sizeInPoints = page.sizeInPoints;
		// Points are inches times 72, so A4's 8.2677 inch width becomes 595.28 points.
		sizeInPoints[0] = width * 72.0;
		sizeInPoints[1] = height * 72.0;
		return page;
	}

	/**
	 * Visible sheets are fully prepared, while hidden sheets only get a code-16 row cache; the
	 * workbook flags are saved and set once at the end.
	 */
	public final void prepareSheets(ExportOptions options) {
		context.settings.autoRecalc = false;
		for (int index = 0; index < savedStates.length; index++) {
			Worksheet2 sheet = context.sheets.get(index);
			if (sheet.isVisible()) {
				prepareSheet(sheet, options, false);
			} else {
				Worksheet4 cells = sheet.cellData;
				cells.sheetData.updateCache(16);
				savedStates[index] = cells.sheetData.cache;
			}
		}
		int[] modes = savedModes;
		int length = savedStates.length;
		TextLayoutHolder flags = context.handler;
		modes[length] = flags.dirtyFlags;
		flags.setFlags(StringUtil.toFlags(25165825, 0), 2);
	}

	/**
	 * Narrows any printed column wider than the printable width, remembering its original width.
	 * On later calls for the same sheet, it reapplies the stored limit without measuring again.
	 */
	public final void fitColumnWidths(Worksheet2 sheet, ExportOptions options) {
		Worksheet4 cells = sheet.cellData;
		HashMap widths = (HashMap) savedScales.get(sheet.sheetIndex);
		// An existing entry means the sheet was measured before. An empty map, from a sheet where
		// shrinking was off, makes the loop do nothing, so scaleFactors is not read.
		if (widths != null) {
			for (Object key : widths.keySet()) {
				double maxWidth = (Double) scaleFactors.get(sheet.sheetIndex);
				int column = (Integer) key;
				cells.setColumnWidthPixels(column, (int) ((int) ScreenInfo.getDpi() * maxWidth + 0.5));
			}
			return;
		}
		HashMap originalWidths = new HashMap<>();
		savedScales.put(sheet.sheetIndex, originalWidths);
		// No shrinking happens unless the page setup asks for it and the options neither keep
		// column widths nor fit to page width.
		if (!sheet.getPageSetup().shrinkColumns || options != null && (options.keepColumnWidths || options.fitToPageWidth)) {
			return;
		}
		CellRange range = Paginator.printArea(sheet);
		if (range == null) {
			return;
		}
		Info setup = sheet.getPageSetup();
		// The page scale factor is multiplied by the setup zoom percentage, so a factor of 1 at
		// zoom 80 gives 0.8.
		double zoom = PageMetrics.getScaleFactors(sheet)[0] * setup.zoom / 100.0;
		// With headings printed, the row-label width for the last printed row number is subtracted
		// from the space left for columns.
		double headerWidth = setup.printHeadings ? TextMetrics2.measureLabelSize(range.lastRow + 1, sheet.workbook.getDefaultStyle().getFont()).width : 0.0;
		double[] widthHolder = {0.0};
		double[] heightHolder = {0.0};
		PageMetrics.getPaperSize(setup, widthHolder, heightHolder);
		double paperWidth = widthHolder[0];
		double paperHeight = heightHolder[0];
		Info margins = sheet.getPageSetup();
		// Letter width 8.5 with 0.7 inch side margins leaves (8.5 - 1.4) * 72 = 511.2 points; at
		// zoom 1 with no headings, the limit is 511.2 / 72 = 7.1 inches.
		double availableWidth = (paperWidth - (margins.leftMargin + margins.rightMargin)) * 72.0;
		double availableHeight = (paperHeight - (margins.topMargin + margins.bottomMargin)) * 72.0;
		if (availableWidth < 0.0) {
			throw new SheetStateException(11,
					DrawingUtils.newBuilder("Invalid left or right margin, Left margin in inch: ").append(setup.leftMargin)
					.append(", Right margin in inch: ").append(setup.rightMargin).toString());
		}
		if (availableHeight < 0.0) {
			throw new SheetStateException(11,
					DrawingUtils.newBuilder("Invalid top or bottom margin, Top margin in inch: ").append(setup.topMargin)
					.append(", Bottom margin in inch: ").append(setup.bottomMargin).toString());
		}
		// Widest column (in inches) that still fits the printable width
		double maxWidth = (availableWidth / zoom - headerWidth) / 72.0;
		scaleFactors.put(sheet.sheetIndex, maxWidth);
		// Only columns wider than the limit change; at 96 dpi, a 7.1 inch limit sets them to
		// (int)(96 * 7.1 + 0.5) = 682 pixels.
		for (int column = range.firstColumn; column <= range.lastColumn; column++) {
			CoordinateChecker.validate(column);
			double width = cells.columnIndex.getWidth(column);
			if (width > maxWidth) {
				originalWidths.put(column, width);
				cells.setColumnWidthPixels(column, (int) ((int) ScreenInfo.getDpi() * maxWidth + 0.5));
			}
		}
	}

	/**
	 * Reinstalls the state captured during preparation before a single page is rendered. Column
	 * fitting and anchor saving run once for each run of consecutive pages from the same sheet.
	 * The row caches, series, column providers and row maps are put back, a flag is added, and
	 * suspended shapes are resumed.
	 */
	public final void applySavedState(ExportOptions options) {
		context.settings.autoRecalc = false;
		ArrayList pageList = this.pages;
		if (pageList != null && pageList.size() > 0) {
			int previousSheet = -1;
			for (Event page : (ArrayList<Event>) this.pages) {
				Worksheet2 sheet = page.sheet;
				if (sheet != null) {
					int sheetIndex = sheet.sheetIndex;
					// Only a change of sheet between consecutive pages triggers work, so pages
					// grouped by sheet fit each sheet once.
					if (sheetIndex != previousSheet) {
						fitColumnWidths(sheet, options);
						saveShapeStates(page.sheet);
						previousSheet = sheetIndex;
					}
				}
			}
		}
		for (int index = 0; index < savedStates.length; index++) {
			Worksheet2 sheet = context.sheets.get(index);
			Worksheet4 cells = sheet.cellData;
			RowSet rows = cells.sheetData;
			rows.cache = savedStates[index];
			Mapper mapper = savedBorders[index];
			// A sheet without saved series keeps its current column provider and row map and only
			// gets its row cache back.
			if (mapper != null) {
				rows.series = mapper;
				cells.columnIndex = savedLayers[index];
				cells.rowMap = contentFilters[index];
			}
			FlagSet flags = sheet.eventHandler;
			// Current flag bits are saved before adding the flag, so restoreState can clear just
			// what was added here.
			savedModes[index] = flags.bits;
			flags.addFlags(StringUtil.toFlags(16777216, 0));
			ShapeList objects = sheet.cellTable;
			if (objects != null && objects.count() > 0) {
				objects.resume();
			}
		}
		int[] modes = savedModes;
		int length = savedStates.length;
		TextLayoutHolder flags = context.handler;
		modes[length] = flags.dirtyFlags;
		flags.setFlags(StringUtil.toFlags(25165825, 0), 2);
	}

	/** prepare, under the name the page renderer calls it by. */
	public final void reset() {
		prepare();
	}

	/** restoreState, under the name the page renderer calls it by. */
	public final void finish(boolean notify) {
		restoreState(notify);
	}

	/** applySavedState, under the name the page renderer calls it by. */
	public final void prepareOutput(ExportOptions options) {
		applySavedState(options);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets any throwable pass out as-is, and the RuntimeException
		// return type lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

	/** The page exporters' names: a page written to output, or rendered as an image. */
	public final void renderPage(int pageIndex, ExportOptions options, ByteSource output) {
		exportPage(pageIndex, options, output);
	}

	/**
	 * Returns the rendered image, or null when pageIndex is past the end of the page list.
	 */
	public final RasterImage renderPage(int pageIndex, ExportOptions options) {
		return renderPageImage(pageIndex, options);
	}

	/** The text renderer of a page export (FormulaTask sets it and hands it to the paginator). */
	public app.pdf.TextRenderer textRenderer;
}
