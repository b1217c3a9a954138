/*
 * Parses an HTML character stream by hand, one character at a time, with `current` holding the
 * last character read. It passes start and end tags to a shared HtmlParseContext and passes text
 * runs to that context's SheetBuilder, which fills workbook sheets. parseDocument drives the loop.
 * Comment bodies go into commentText and then to processStyleComment, which applies @page CSS to
 * page setup, turns VML image blocks into entries in the context's style map, moves the row
 * position for spacer elements, or forwards anything else to the context. Text between tags
 * collects in textBuffer, and flushText routes it by the builder's flags; frame documents are
 * parsed by child parsers that reuse the same context.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.chart2.NameUtil;
import app.chart2.StringBuilderUtil;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.parse.IntParser;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;
import app.util.ListUtil;
import app.collect.MapEntry;
import regex.RegexWrapper;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.LineReader;

/**
 * Scanner state lives in the fields below, plus `current`, `tagName`, `attrs` and `reader`, which
 * come from the base class; one instance parses one source.
 */
public final class HtmlTagParser extends BaseHtmlParser {
	/**
	 * Reusable buffer for comment bodies, `<![...]>` blocks and `<xml>` islands; it is cleared
	 * before each fill and read by processStyleComment.
	 */
	public StringBuilder commentText;
	/**
	 * Text between tags; it is cleared before each run and handed to flushText.
	 */
	public StringBuilder textBuffer;
	/**
	 * Set by the first tag that reaches the switch below; until then, characters outside tags are
	 * read and dropped.
	 */
	public boolean inBody;
	/**
	 * Set at the first `<table>` and cleared at `</table>`, so a nested table does not clear the
	 * builder text a second time.
	 */
	public boolean inTable;
	/**
	 * True between `<head>` and `</head>`; only then is the body of an `<xml>` tag captured.
	 */
	public boolean inHead;
	public HtmlParseContext context;
	/**
	 * Given to the context as its resourceMap.
	 */
	public HashMap resources;
	/**
	 * Tag names looked up by position; the static block fixes script=0, table=1, /table=2, head=3,
	 * /head=4, which the switch in parseDocument relies on.
	 */
	public static final StringIndex TAG_TYPES;
	
	/**
	 * Top-level constructor: sets gridlines not hidden on every sheet of the workbook, then builds
	 * a fresh context over the source.
	 */
	public HtmlTagParser (ByteSource source, Workbook2 workbook,
			ConfigNode config) {
		commentText = new StringBuilder ();
		textBuffer = new StringBuilder ();
		inBody = false;
		inTable = false;
		inHead = false;
		resources = new HashMap ();
		for (var sheetIndex = 0; sheetIndex < workbook.sheets.size (); ++sheetIndex) {
			var ci = workbook.sheets.getSheet (sheetIndex);
			ci.setGridlinesHidden (false);
		}
		context = new HtmlParseContext (source, workbook, config);
		// The context shares this parser's map by reference, so entries added through the context
		// are visible in `resources`.
		context.resourceMap = resources;
		reader = new LineReader (source, config.style, 0);
	}
	/**
	 * Constructor for frame documents: it reuses the parent's context instead of creating one, so
	 * the builder position and sheet carry over.
	 */
	public HtmlTagParser (ByteSource source, HtmlParseContext parentContext) {
		commentText = new StringBuilder ();
		textBuffer = new StringBuilder ();
		inBody = false;
		inTable = false;
		inHead = false;
		resources = new HashMap ();
		context = parentContext;
		// Clears the image entries that an earlier document stored in the shared style map under
		// their element ids.
		parentContext.styles.clear ();
		context.resourceMap = resources;
		reader = new LineReader (source, parentContext.config.style, 0);
	}
	/**
	 * Parses every frame stored in the context's frames map, one child parser per entry, writing
	 * each into the sheet that its key names. The context's baseUrl is set to the frame name only
	 * while that frame is parsed, then reset to null.
	 */
	public final void processEmbeddedFrames (HtmlParseContext context) {
		HashMap frames = context.frames;
		for (
			Iterator mi = frames.keySet ().iterator ();
			mi.hasNext ();
		) {
			Object frameKey = mi.next ();
			MapEntry frame = new MapEntry (frameKey, frames.get (frameKey));
			String frameUrl = null, frameName = null;
			// the key holds two parts separated by '\b'
			final String[] frame_loc = StringUtil.split ('\b', (String)frame.key);
			frameUrl = frame_loc[0];
			frameName = frame_loc[1];
			SheetBuilder builder = context.builder;
			// Selects the sheet found by the first part of the key before parsing, so the frame's
			// cells land there.
			builder.setSheet (builder.workbook.findSheet (frameUrl));
			ByteSource frameData = (ByteSource)frame.value;
			String key2 = (String)frame.key;
			HtmlTagParser parser = new HtmlTagParser (frameData, context);
			context.baseUrl = frameName;
			// Points the child's `resources` field at this parser's map, replacing the map the
			// child created.
			parser.resources = resources;
			parser.parseDocument ();
			// The builder is flushed before the frame's source is closed.
			parser.context.builder.flush ();
			frameData.close ();
			context.baseUrl = null;
		}
	}
	/**
	 * Main loop. A `<` starts a comment, a conditional block or a tag; inside the body, anything
	 * else starts a text run; before the body, characters are skipped. Each branch leaves
	 * `current` on the character that the next iteration tests.
	 */
	public final void parseDocument () {
		// Clears links left pending in the builder by an earlier parse on the same context.
		context.builder.pendingLinks.clear ();
		current = readChar ();
		char previous = ' ';
		while (!atEnd ()) {
			if (current == '<') {
				char next2 = readChar ();
				if (next2 == '!') {
					previous = readChar ();
					// Only `<!--` enters the comment branch; other `<!` forms continue to the
					// checks below.
					if (previous == '-' && readChar () == '-') {
						commentText.delete (0, (0
							) + commentText.length ());
						while (!atEnd ()) {
							char c = readChar ();
							// Trace for `ab-->`: `a` and `b` are appended, the first `-` is
							// appended, the second `-` is read, then `>` ends the loop, and the
							// extra `-` is removed, leaving `ab`.
							if (c == '-') {
								commentText.append (c);
								c = readChar ();
								if (c == '-') {
									c = readChar ();
									if (c == '>') {
										// drop the '-' appended before the closing "->"
										commentText.delete (commentText.length () - 1,
											commentText.length ());
										break;
									}
								}
							}
							else if (c == '>' && StringUtil2.textOf (commentText
								).endsWith ("--")) {
								commentText.delete (commentText.length () - 2,
									commentText.length ());
								break;
							}
							commentText.append (c);
						}
						// Moves past the closing `>`, so the loop resumes on the first character
						// after the comment.
						current = readChar ();
						processStyleComment ();
						continue;
					}
				}
				// A `<![` block is read up to `]>` or `]]>`; its body is kept in commentText but
				// not processed here.
				if (next2 == '!' && previous == '[') {
					commentText.delete (0, (0) + commentText.length ());
					while (!atEnd ()) {
						char c = readChar ();
						if (c == ']') {
							char after = readChar ();
							// For `]]>`, the second `]` and the `>` are both consumed; for `]>`,
							// only the `>` is.
							if (after == '>' || (after == ']' && readChar () == '>'))
								break;
						}
						commentText.append (c);
					}
					current = readChar ();
				}
				else {
					// Tag branch: the name starts with the character after `<` and grows until a
					// space or `>`.
					tagName.delete (0, (0) + tagName.length ());
					attrs.clear ();
					while (true) {
						tagName.append (next2);
						tagEnd: {
							if (!atEnd ()) {
								next2 = readChar ();
								// A `>` directly after the name means there are no attributes, and
								// `current` stays on that `>`.
								if (next2 == '>') {
									current = next2;
									break tagEnd;
								}
								if (!isSpace (next2)) continue;
							}
							// Skips the spaces after the name; attributes are then read until
							// `current` is `>` or the input ends.
							current = readNonSpace ();
							attributes: while (current != '>' && !atEnd ()) {
								StringBuilder currentAttr = new StringBuilder ();
								char ch = current;
								while (true) {
									currentAttr.append (ch);
									while (true) {
										if (!atEnd ()) {
											ch = readChar ();
											// Spaces inside a name are skipped. A bare `defer` is
											// erased when a space follows it, so `<script defer
											// src=x>` yields one attribute, `src`.
											if (isSpace (ch)) {
												if ("defer".equals (StringUtil2.textOf (currentAttr
													).toLowerCase ())) currentAttr.delete (0, 5);
												continue;
											}
											// Any character other than `=` or `>` breaks out so
											// that the outer loop appends it to the name.
											if (ch != '=' && ch != '>') break;
											current = ch;
										}
										String attrName = StringUtil2.textOf (currentAttr).trim
											();
										// An attribute reached at `>` with no `=` is stored with
										// an empty value, for example `nowrap` becomes (`nowrap`,
										// ``), and ends the tag.
										if (current == '>') {
											KeyValue2 add = new KeyValue2 (attrName,
												"");
											ListUtil.add (add, attrs);
											break attributes;
										}
										StringBuilder attrValue = new StringBuilder ();
										// After `=`, a quoted value runs to the matching quote,
										// and an unquoted value runs to a space or `>`.
										if (current == '=') {
											char c = readChar ();
											if (isSpace (c)) c = readNonSpace ();
											label226: {
												if (c != '\'' && c != '"') {
													label228: while (true) {
														// Trace for the unquoted value `a"b`: `a` is
														// appended, the `"` adds a `'`, and `b` is appended,
														// giving `a'b`.
														attrValue.append (c);
														while (!atEnd ()) {
															c = readChar ();
															if (isSpace (c)) break;
															else if (c == '>') break label226;
															else if (c != '"') continue label228;
															// double quotes inside an unquoted value become single quotes
															attrValue.append ('\'');
														}
														break;
													}
												}
												else {
													while (!atEnd ()) {
														char quote = readChar ();
														if (quote == c) break;
														attrValue.append (quote);
													}
												}
												// After a quoted or space-ended value, skips to the
												// next non-space character, which is either the next
												// attribute's first character or `>`.
												c = readNonSpace ();
											}
											current = c;
										}
										// For example, `CLASS="x "` is stored as (`class`, `x`),
										// and `style="color:red;"` keeps `color:red`.
										String value = StringUtil2.textOf (attrValue).trim ();
										if ("class".equals (attrName.toLowerCase ())) attrName =
											"class";
										if (value != null && value.endsWith (";")) value =
											StringUtil.stripTrailing (';', value);
										KeyValue2 item0 = new KeyValue2 (attrName, value
											);
										ListUtil.add (item0, attrs);
										// Loops to test `current` again; the next attribute name
										// starts with that character.
										continue attributes;
									}
								}
							}
						}
						ArrayList listValue = null;
						boolean shouldProcessTag = false;
						String tagNameTrimedLowerCase = "";
						// An svg element is not sent to the context. Its markup is rebuilt and
						// stored as an image shape at the builder's current position.
						if (StringUtil2.textOf (tagName).toLowerCase ().equals ("svg")) {
							StringBuilder builder = new StringBuilder ();
							listValue = attrs;
							int len = listValue.size ();
							if (len == 0) builder.append ("<svg>");
							else {
								// Rebuilds the opening tag from the parsed attributes; for
								// example, width=10 and height=20 give `<svg width="10"
								// height="20">`.
								builder.append ("<svg ");
								for (int idx = 0; idx < len; ++idx) {
									KeyValue2 obj = (KeyValue2)listValue
										.get (idx);
									builder.append (obj.key);
									builder.append ("=\"");
									builder.append (obj.value);
									String sep = idx == len - 1 ? "\">" : "\" ";
									builder.append (sep);
								}
							}
							while (!atEnd ()) {
								char ch = readChar ();
								if (ch == '<') {
									builder.append (ch);
									ch = readChar ();
									// Closing tags are copied whole, and capture stops at the
									// first `</svg>`; all other characters are copied one by one.
									if (ch == '/') {
										builder.append (ch);
										StringBuilder bb = new StringBuilder ();
										while (!atEnd ()) {
											char cur = readChar ();
											if (cur == '>') break;
											bb.append (cur);
										}
										String temp = StringUtil2.textOf (bb);
										builder.append (temp);
										builder.append ('>');
										if ("svg".equals (temp)) break;
										continue;
									}
								}
								builder.append (ch);
							}
							// Moves past the final `>` of `</svg>`.
							current = readChar ();
							HtmlParseContext contex = context;
							String drawing = StringUtil2.textOf (builder);
							SheetBuilder builder_ = contex.builder;
							// Negative positions are clamped to 0, and with no current sheet the
							// first sheet is used.
							if (builder_.posX < 0) builder_.posX = 0;
							if (builder_.posY < 0) builder_.posY = 0;
							if (builder_.sheet == null) builder_.setSheet (builder_.
								workbook.getSheet (0));
							// The rebuilt markup is encoded as UTF-8 and passed as the image
							// bytes, with -1 for both size arguments.
							byte[] contents = CharsetCodec.utf8().encode (drawing
								);
							SheetShape shape = builder_.sheet.getCellTable ().createImageShape (
								builder_.posX, builder_.posY, -1, -1, contents);
							int gap = 1;
							final int SVG_HEIGHT_EXTRA = 5;
							int SVG_MAX_HEIGHT = 400;
							// grow the row when the drawing is taller than the default row height
							if (shape.getRoundedSize (false) > (int)(((((
								builder_.sheet.cellData.defaultRowHeight + gap) / 1440.0) *
								NameUtil.getDpi ())))+SVG_HEIGHT_EXTRA&&
								shape.getRoundedSize (false) < SVG_MAX_HEIGHT) builder_.
								sheet.cellData.setRowHeightPixels (builder_.posX, shape.getRoundedSize (
								false));
							// Leaves the tag loop without a startTag call for the svg element.
							break;
						}
						// Any tag other than svg marks the body as started, even a tag inside
						// `<head>`.
						inBody = true;
						tagNameTrimedLowerCase = StringUtil2.textOf (tagName
							).toLowerCase ();
						// Tags not in TAG_TYPES give -1 and reach the default case.
						int tagType = TAG_TYPES.indexOf (tagNameTrimedLowerCase);
						if (tagType == 0) {
							// skip the script body up to its closing tag
							char[] curpost = {'/', 's', 'c', 'r', 'i', 'p', 't', '>'
								};
							label164: while (!atEnd ()) {
								current = readChar ();
								if (current == '<') {
									int p = 0;
									while (p < 8 && ((current = readChar ()) | 0x20) == curpost[p]) {
										++p;
									}
									if (p >= 8) {
										break label164;
									}
								}
							}
						}
						else {
							switch (tagType) {
								case 1: {
									if (!inTable) {
										// The builder's text is cleared at the first table unless
										// the context has already set a title.
										if (!context.titleSet) context.builder.text = "";
										inTable = true;
									}
									break;
								}
								case 2: {
									inTable = false;
									break;
								}
								case 3: {
									inHead = true;
									break;
								}
								case 4: {
									inHead = false;
									break;
								}
								default: {
									break;
								}
							}
							// Captures an `<xml>` island in the head into commentText and hands it
							// to processStyleComment, which sends it on through the `xml`
							// substring branch.
							if (inHead && "xml".equals (tagNameTrimedLowerCase)) {
								commentText.delete (0, (0) + commentText
									.length ());
								commentText.append ("<xml>");
								while (!atEnd ()) {
									char ch = readChar ();
									if (ch == '<') {
										commentText.append (ch);
										ch = readChar ();
										if (ch == '/') {
											commentText.append (ch);
											char c2 = readChar ();
											char c3 = readChar ();
											char c4 = readChar ();
											if (c2 == 'x' && c3 == 'm' && c4 ==
												'l') {
												commentText.delete (commentText.length () - 1,
													commentText.length ());
												commentText.append ("/xml><![endif]"
													);
												break;
											}
											else {
												// The three characters after `</` in any other
												// closing tag are kept, and the next character is
												// read and appended below.
												commentText.append (c2);
												commentText.append (c3);
												commentText.append (c4);
												ch = readChar ();
											}
										}
									}
									commentText.append (ch);
								}
								processStyleComment ();
								current = readChar ();
							}
							shouldProcessTag = true;
						}
						// Only a script tag reaches this point with the flag false, so scripts are
						// skipped without tag events.
						if (!shouldProcessTag) break;
						tagNameTrimedLowerCase = StringUtil2.textOf (tagName).toLowerCase
							();
						// End tags keep their slash when passed on; for example, `</td>` calls
						// endTag with `/td`.
						if (tagNameTrimedLowerCase.startsWith ("/")) {
							context.endTag (tagNameTrimedLowerCase);
						}
						else {
							context.startTag (tagNameTrimedLowerCase, attrs);
						}
						break;
					}
				}
				continue;
			}
			// After a tag, `current` is the closing `>`, so a new character is read to start the
			// text.
			if (inBody) {
				HtmlParseContext context = this.context;
				char character = readChar ();
				// The text run starts unless the first character is CR, LF or `<`, or unless
				// markup is being kept; in those cases `current` takes the character and the next
				// iteration handles it.
				if (character != '\r' && character != '\n' && character != '<' || context.keepMarkup) {
					textBuffer.delete (0, (0) + textBuffer.length ());
					textBuffer.append (character);
					while (!atEnd ()) {
						char next = readChar ();
						// Reading stops at the next `<` unless markup is kept. With markup kept,
						// each `>` makes the buffer's ending be checked for span and strong tags.
						if (next != '<' || context.keepMarkup) {
							textBuffer.append (next);
							if (next != '>' || !context.keepMarkup) continue;
							String tempStr = StringUtil2.textOf (textBuffer);
							if (!tempStr.endsWith ("</span>")) {
								// For example, `bold<strong>` flushes `bold` and then sends a
								// startTag for `strong`; `</strong>` sends the matching endTag.
								if (tempStr.endsWith ("<strong>")) {
									StringBuilderUtil.replaceAllInBuilder ("<strong>",
										"", textBuffer);
									flushText ();
									textBuffer.delete (0, (0) + textBuffer
										.length ());
									context.startTag ("strong", new ArrayList<> ());
									continue;
								}
								if (tempStr.endsWith ("</strong>")) {
									StringBuilderUtil.replaceAllInBuilder ("</strong>",
										"", textBuffer);
									flushText ();
									textBuffer.delete (0, (0) + textBuffer
										.length ());
									context.endTag ("/strong");
								}
								continue;
							}
							// A `</span>` flushes the text before it, ends the span, and also ends
							// this run; the character after it becomes `current`.
							StringBuilderUtil.replaceAllInBuilder ("</span>", "",
								textBuffer);
							flushText ();
							textBuffer.delete (0, (0) + textBuffer.length ());
							context.endTag ("/span");
							next = readChar ();
						}
						current = next;
						break;
					}
				}
				else {
					current = character;
					textBuffer.delete (0, (0) + textBuffer.length ());
				}
				// Called after every run; if the buffer was cleared, nothing is emitted.
				flushText ();
				continue;
			}
			// Before the body starts, characters outside tags are consumed and ignored.
			current = readChar ();
		}
	}
	public final void processStyleComment () {
		String commentContent = StringUtil2.textOf (commentText);
		String text = "";
		String xml_begin = "[if gte vml 1]";
		String xml_link_begin = "[if !mso & vml]";
		text = commentContent.trim ();
		// strip /* ... */ comments, also across lines
		text = new RegexWrapper ("\\/\\*(\\s|.)*?\\*\\/",
			Pattern.DOTALL).pattern.matcher (text).replaceAll ("");
		final String tableStyle = "table";
		final String pageStyle = "@page";
		if (text.startsWith (tableStyle) || text.startsWith (pageStyle)) {
			pageRules: if (-1 != text.indexOf (pageStyle) && (!text.equals ("/*")) && (
				!text.equals ("*/")) && (!text.startsWith ("@import"))) {
				CssParser parser = new CssParser ();
				// The CSS text is encoded as GB2312 and parsed from a byte stream; the rules come
				// back in source order.
				byte[] data = CharsetCodec.forName("gb2312").encode (text);
				parser.parse (new ByteStream (data, true));
				ArrayList paperSettings = parser.getRules ();
				if (paperSettings.size () > 0) {
					SheetBuilder builder = context.builder;
					if (builder.sheet == null) builder.setSheet (builder.workbook.
						getSheet (0));
					Worksheet2 sheet = context.builder.sheet;
					Iterator pi = paperSettings.iterator ();
					CssRule rule;
					// Finds the first rule whose selector is exactly `@page`; if there is none,
					// page setup is skipped, and later `@page` rules are never applied.
					do {
						if (!pi.hasNext ()) break pageRules;
						rule = (CssRule)pi.next ();
					} while (!"@page".equals (rule.selector));
					for (KeyValue2 key : (ArrayList<KeyValue2>)rule.declarations) {
						// Each declaration name is lowercased and looked up by its position in
						// CODES; positions 60 to 68 each set one page-setup field, and the rest
						// are ignored.
						switch (HtmlParseContext.CODES.indexOf (key.key.toLowerCase ()
							)) {
							case 60: {
								Info info;
								int orientation;
								// `landscape`, in any case, gives orientation 0; every other value
								// gives 1.
								if ("landscape".equals (key.value.toLowerCase ())) {
									info = sheet.getDataSource ();
									orientation = 0;
								}
								else {
									info = sheet.getDataSource ();
									orientation = 1;
								}
								info.setOrientation (orientation);
								break;
							}
							case 61: {
								sheet.getDataSource ().setPaperSize (
									PaperSize.fromName (key.value));
								break;
							}
							case 62: {
								// Trace for `0.75in 0.7in 0.75in 0.7in`: each part contains `in`,
								// so its last two characters are removed and `0.75` is parsed. A
								// part without `in` has its parsed number divided by 2.54.
								String[] tempArr = StringUtil.split (' ', key.value);
								// Four space-separated values are taken as top, right, bottom and
								// left, in that order.
								if (4 != tempArr.length) {
									new Exception ("pagesetup margins error");
								}
								else {
									// values ending in "in" are inches, the rest are divided by 2.54
									if (-1 != tempArr[0].indexOf ("in")) {
										Info info = sheet.getDataSource ();
										info.topMargin = Helpers.parseInches (
											tempArr[0].substring (0, (0
											) + tempArr[0].length () - 2));
									}
									else {
										sheet.getDataSource ().topMargin = Helpers.parseInches (
											tempArr[0]) / 2.54;
									}
									if (-1 != tempArr[1].indexOf ("in")) {
										Info info = sheet.getDataSource ();
										info.rightMargin = Helpers.parseInches
											(tempArr[1].substring (0, (0
											) + tempArr[1].length () - 2));
									}
									else {
										sheet.getDataSource ().rightMargin = Helpers.parseInches
											(tempArr[1]) / 2.54;
									}
									if (-1 != tempArr[2].indexOf ("in")) {
										Info info = sheet.getDataSource ();
										info.bottomMargin = Helpers.parseInches (
											tempArr[2].substring (0, (0
											) + tempArr[2].length () - 2));
									}
									else {
										sheet.getDataSource ().bottomMargin = Helpers.parseInches
											(tempArr[2]) / 2.54;
									}
									if (-1 != tempArr[3].indexOf ("in")) {
										Info info = sheet.getDataSource ();
										info.leftMargin = Helpers.parseInches
											(tempArr[3].substring (0, (0
											) + tempArr[3].length () - 2));
									}
									else {
										sheet.getDataSource ().leftMargin =
											Helpers.parseInches (tempArr[3])
											/ 2.54;
									}
								}
								break;
							}
							case 63: {
								// The header margin follows the same rule as the page margins
								// above: with `in`, the last two characters are dropped; otherwise
								// the parsed number is divided by 2.54.
								if (key.value.indexOf ("in") != -1) {
									Info info = sheet.getDataSource ();
									String str = key.value;
									info.headerMargin = Helpers.parseInches (
										str.substring (0, (0) +
										str.length () - 2));
								}
								else {
									sheet.getDataSource ().headerMargin = Helpers.parseInches
										(key.value) / 2.54;
								}
								break;
							}
							case 64: {
								// The footer margin is converted by the same rule as the header
								// margin.
								if (key.value.indexOf ("in") != -1) {
									Info info = sheet.getDataSource ();
									String c = key.value;
									info.footerMargin = Helpers.parseInches (
										c.substring (0, (0) +
										c.length () - 2));
								}
								else {
									sheet.getDataSource ().footerMargin = Helpers.parseInches
										(key.value) / 2.54;
								}
								break;
							}
							case 65: {
								// The centering flags are set to true whatever the declaration's
								// value is.
								sheet.getDataSource ().centerHorizontally = true;
								break;
							}
							case 66: {
								sheet.getDataSource ().centerVertically = true;
								break;
							}
							case 67: {
								// Quotes and backslashes are removed, and the value is trimmed
								// before it is split into items. The loop reads indexes 0 to 2, so
								// splitItems must return at least three slots; null slots leave
								// that header part unchanged.
								key.value = StringUtil.replace (key.value, "\"", "");
								key.value = Helpers.trimValue (key.value);
								key.value = StringUtil.replace (key.value, "\\", "");
								String[] strs = IntParser.splitItems (key.value);
								for (int i = 0; i < 3; i++) {
									if (strs[i] == null) continue;
									sheet.getDataSource ().setHeader (i, strs[i]);
								}
								break;
							}
							case 68: {
								// The footer parts are handled the same way as the header parts,
								// filling slots 0 to 2.
								key.value = StringUtil.replace (key.value, "\"", "");
								key.value = Helpers.trimValue (key.value);
								key.value = StringUtil.replace (key.value, "\\", "");
								String[] strs = IntParser.splitItems (key.value);
								for (int i = 0; i < 3; ++i) {
									if (strs[i] == null) continue;
									sheet.getDataSource ().setFooter (i, strs[i]);
								}
								break;
							}
							default: {
								break;
							}
						}
					}
				}
			}
			// A finished context stops here; otherwise the same text is also handed to processText
			// at the end.
			if (context.finished) return;
		}
		else if (text.startsWith (xml_begin)) {
			if (text.endsWith ("<![endif]")) {
				// skip the prefix and the '>' that follows it
				int begin = xml_begin.length () + 1;
				int len = text.length ();
				int end = len - "<![endif]".length ();
				text = text.substring (begin, end);
				StringBuilder builder = new StringBuilder ();
				// The fragment is wrapped in one `ele` element after the context's prefix, so it
				// parses as a single document; entities are unescaped before parsing.
				builder.append(context.wrapperPrefix).append("<ele>").append(text).append("</ele></html>");
				text = HtmlParseContext.unescape (StringUtil2.textOf (builder));
				GroupShape dom = new GroupShape ();
				dom.addText (text);
				var list = dom.findElements ("ele");
				if (list.count () > 0) {
					String groupId = context.currentId ();
					HashMap styles = context.styles;
					SourceResolver resolver = context.config.settings;
					StringIndex at = ElementTypes.TAGS;
					// Children are reached by index, walking from firstChild each time, and text
					// nodes are skipped.
					for (var i = 0; i < list.count (); ++i) {
						ElementNode ele = list.get (i);
						int j = 0;
						while (true) {
							int len1 = 0;
							for (var sibling = ele.firstChild (); sibling != null;
								sibling = sibling.nextSibling ()) ++len1;
							if (j >= len1) break;
							var node1 = ele.firstChild ();
							for (int skip = j; node1 != null && skip != 0; --skip)
								node1 = node1.nextSibling ();
							if (!(node1 instanceof XmlTextNode)) {
								ElementNode ele1 = (ElementNode)node1;
								String str3 = ele1.name;
								// Children at position 9 in ElementTypes.TAGS become image entries
								// tagged with the current group id.
								if (at.indexOf (str3) == 9) {
									var img = new ImageEntry ();
									var id = ele1.getAttribute ("id");
									img.id = id;
									img.groupId = groupId;
									var style = ele1.getAttribute ("style");
									var styleList = StringUtil.split (
										';', style);
									for (var oi = 0; oi < styleList.length;
										oi++) {
										var styleItem = StringUtil.split (':',
											styleList[oi]);
										// Tabs, line breaks and spaces are removed from the
										// property name before lookup. Margin values are parsed as
										// doubles and truncated, so 12.5 is stored as 12.
										styleItem[0] = StringUtil.replace (StringUtil.replace
											(
											StringUtil.replace (StringUtil.replace
											(
											styleItem[0], "\t", ""), "\n",
											""), "\r", ""), " ", "");
										switch (at.indexOf (styleItem[0])) {
											case 11: {
												img.marginLeft = (int)
													NameUtil.parseDouble
													(styleItem[1]);
												break;
											}
											case 12: {
												img.marginTop = (int)
													NameUtil.parseDouble
													(styleItem[1]);
												break;
											}
											case 13: {
												img.marginRight = (int)
													NameUtil.parseDouble
													(styleItem[1]);
												break;
											}
											case 14: {
												img.marginBottom = (int)
													NameUtil.parseDouble
													(styleItem[1]);
												break;
											}
											default: {
												break;
											}
										}
									}
									int k = 0;
									while (true) {
										int childCount = 0;
										for (var sibling = ele1.firstChild (); sibling != null;
											sibling = sibling.nextSibling ()) ++childCount;
										if (k >= childCount) break;
										var child = ele1.firstChild ();
										for (int skip = k; child != null && skip != 0; --skip)
											child = child.nextSibling ();
										if (!(child instanceof XmlTextNode)) {
											ElementNode imgdata = (ElementNode)child;
											String n = imgdata.name;
											switch (at.indexOf (n)) {
												// The source path is built from the group id and
												// `src`. An image whose resolved path is outside the
												// group id's folder keeps its path but gets no data.
												case 17: {
													var src = imgdata.getAttribute (
														"src");
													ByteSource data = null;
													img.path = android.support.v4.media.a_2.g (
														groupId, src);
													final String imagePath = img.
														path;
													if (!isInsideBase (groupId, imagePath)) {
														break;
													}
													// Files missing on disk are requested from the
													// resolver by name, and data is set only if a stream
													// opens. The external flag records whether that
													// resolver is a SuffixSourceResolver.
													if (!SeriesLayout.isExistingFile
														(imagePath)) {
														LoadRequest req = new LoadRequest
															();
														req.url = src;
														req.path = imagePath;
														resolver.resolveByName (
															req);
														data = req.openStream ();
														if (data != null) {
															img.external = resolver instanceof
																SuffixSourceResolver;
															img.data = data;
														}
													}
													else {
														data = SeriesLayout.createRunStyle
															(img.path);
														img.data = data;
													}
													break;
												}
												case 18: {
													int m = 0;
													while (true) {
														int grandCount = 0;
														for (var sibling = imgdata.firstChild ();
															sibling != null;
															sibling = sibling.nextSibling ()) ++grandCount;
														if (m >= grandCount) break;
														var node = imgdata.firstChild ();
														for (int skip = m; node != null && skip != 0; --skip)
															node = node.nextSibling ();
														if (!(node instanceof XmlTextNode)) {
															ElementNode option =
																(ElementNode)node;
															switch (at.indexOf (
																option.
																name)) {
																// Position 19 sets wrap mode 0, and position 20 sets
																// 1 only if the mode is not already 0.
																case 19: {
																	img.wrapMode =
																		0;
																	break;
																}
																case 20: {
																	if (img.
																		wrapMode !=
																		0) {
																		img.wrapMode =
																			1;
																	}
																	break;
																}
																case 21: {
																	// parseBoolean returns true only for the text
																	// `true`, ignoring case; any other text gives false.
																	img.lockAspect =
																		Boolean.
																		parseBoolean
																		(
																		option.
																		getTextContent
																		());
																	break;
																}
																case 22: {
																	img.printable =
																		Boolean.
																		parseBoolean
																		(
																		option.
																		getTextContent
																		());
																	break;
																}
																default: {
																	break;
																}
															}
														}
														++m;
													}
													break;
												}
												default: {
													break;
												}
											}
										}
										++k;
									}
									// Entries without an id are not stored, and a repeated id
									// replaces the earlier entry.
									final String keyName = img.id;
									if (keyName != null) styles.put (keyName, img);
								}
							}
							++j;
						}
					}
				}
				// Custom document properties in the same block are copied into the workbook's
				// custom properties.
				text = "o:CustomDocumentProperties";
				list = dom.findElements (text);
				if (list.count () > 0) {
					ElementTypes.processProperties (list, context.builder.
						workbook.getCustomProperties ());
					return;
				}
			}
			return;
		}
		else if (text.startsWith (xml_link_begin)) {
			if (text.endsWith ("<![endif]")) {
				// skip the prefix and the '>' that follows it
				int begin = xml_link_begin.length () + 1;
				int end = text.length () - "<![endif]".length ();
				text = text.substring (begin, end);
				StringBuilder builder = new StringBuilder ();
				builder.append(context.wrapperPrefix).append("<ele>").append(text).append("</ele></html>");
				text = HtmlParseContext.unescape (StringUtil2.textOf (builder));
				GroupShape dom = new GroupShape ();
				dom.addText (text);
				var list = dom.findElements ("ele");
				for (var i = 0; i < list.count (); ++i) {
					ElementNode ele = list.get (i);
					int j = 0;
					while (true) {
						int len = 0;
						for (var sibling = ele.firstChild (); sibling != null;
							sibling = sibling.nextSibling ()) ++len;
						if (j >= len) break;
						var node = ele.firstChild ();
						for (int skip = j; node != null && skip != 0; --skip)
							node = node.nextSibling ();
						if (!(node instanceof XmlTextNode)) {
							ElementNode ele1 = (ElementNode)node;
							String str2 = ele1.name;
							// For elements at position 14 in CODES, the style property at position
							// 69 is parsed as a number. The builder's row position is then
							// advanced from posY by that amount, but only when a sheet is
							// selected.
							if (HtmlParseContext.CODES.indexOf (str2.toLowerCase ()) == 14) {
								var style = ele1.getAttribute ("style");
								String[] styleList = StringUtil.split (';', style);
								for (int k = 0; k < styleList.length; k++) {
									var styleItem = StringUtil.split (':',
										styleList[k]);
									styleItem[0] = StringUtil.replace (StringUtil.replace
										(
										StringUtil.replace (StringUtil.replace
										(
										styleItem[0], "\t", ""), "\n", ""),
										"\r", ""), " ", "");
									if (HtmlParseContext.CODES.indexOf (styleItem[0].
										toLowerCase ()) == 69) {
										SheetBuilder builder_ = context.
											builder;
										int heightSpace = (int)
											NameUtil.parseDouble
											(styleItem[1]);
										Worksheet2 sheet = builder_.sheet;
										if (sheet != null) {
											// The first element of the array that advanceRows
											// returns becomes the new posY.
											builder_.posY = StringUtil.advanceRows (
												sheet.cellData,
												builder_.posY, 0, heightSpace)[0];
										}
									}
								}
							}
						}
						++j;
					}
				}
			}
			return;
		}
		else if (text.indexOf ("xml") != -1) {
			context.processXml (text);
			return;
		}
		context.processText (text);
	}
	/**
	 * Sends the buffered text to one place, chosen by the builder's flags, where the first flag
	 * that matches wins; an empty buffer does nothing.
	 */
	public final void flushText () {
		if (textBuffer.length () > 0) {
			HtmlParseContext context = this.context;
			String text = StringUtil2.textOf (textBuffer);
			SheetBuilder ctx = context.builder;
			if (text.indexOf ('\n') > -1) {
				// CRLF becomes LF first, and a lone CR is kept as it is.
				text = StringUtil.replace (text, "\r\n", "\n");
				int lastindex = text.length ();
				StringBuilder sb = new StringBuilder ();
				// line breaks are dropped; spaces right after one collapse into a single space
				for (int index = 0; index < lastindex; ++index) {
					char c_ = text.charAt (index);
					// Traces: `a\n   b` gives `a b`, `a\nb` gives `ab`, `a\n\nb` gives `ab`
					// because the second LF is stepped back onto and handled again, and a trailing
					// LF is dropped.
					if (c_ == '\n') {
						boolean isStartsWithSpaceCharacter = false;
						char next = '\0';
						while (true) {
							if (++index >= text.length ()) next = '\0';
							else next = text.charAt (index);
							if (next == ' ') isStartsWithSpaceCharacter = true;
							else break;
						}
						if (isStartsWithSpaceCharacter) sb.append (' ');
						if (next == '\n') --index;
						else if (next != '\0') {
							sb.append (next);
						}
					}
					else {
						sb.append (c_);
					}
				}
				text = StringUtil2.textOf (sb);
			}
			// The text is then passed through StringUtil.splitOn with a tab separator.
			text = StringUtil.splitOn (text, new char[]{'\t'});
			if (ctx.nestedMode) {
				ctx.nested.processText (text);
			}
			else if (ctx.pendingTitle) {
				GenericInverseLeaf props = ctx.workbook.getProperties ();
				try {
					props.child ("Title").setText (text);
				}
				catch (Exception e) {
				}
				ctx.pendingTitle = false;
			}
			else if (ctx.inLink) {
				// Text starting with "&nbsp;" is not escaped.
				if (!(text.startsWith ("&nbsp;"))) text = SheetBuilder.escape (text
					);
				ctx.pendingRun = new SheetBuilder.Run (ctx.context.wrapperCount);
				// The run starts at the length of the escaped builder text, with tags removed
				// unless raw mode is on; for example, existing text `a<b>c</b>` gives a start of
				// 2. End holds the length of the new text.
				if ("".equals (ctx.text)) ctx.pendingRun.start = 0;
				else if (ctx.rawMode) ctx.pendingRun.start = SheetBuilder.escape
					(ctx.text).length ();
				else ctx.pendingRun.start = SheetBuilder.escape (
					StringUtil.stripTags (ctx.text)).length ();
				ctx.pendingRun.end = text.length ();
				// A style is attached only while pending styles exist; it is taken from the
				// current style.
				if (ctx.pendingStyles.size () > 0) {
					CellStyle style = ctx.currentStyle ().toCellStyle ();
					ctx.pendingRun.style = style;
				}
				ListUtil.add (ctx.pendingRun, ctx.runs);
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
				// Clearing the flag means only the first text after a link is recorded as a run.
				ctx.inLink = false;
			}
			else if (!ctx.inParagraph) {
				// Outside a paragraph, whitespace-only text is dropped, and so is all text while
				// the nested builder holds any non-null frame source.
				if (text.trim ().equals ("")) return;
				Iterator frames = ctx.nested.frames.values ().iterator ();
				while (frames.hasNext ()) {
					if ((ByteSource)frames.next () != null) return;
				}
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
			}
			else if (ctx.inBreak) {
				// The new run gets offsets only when the builder already has text, and it is kept
				// only in pendingRun.
				ctx.pendingRun = new SheetBuilder.Run (ctx.context.wrapperCount);
				text = SheetBuilder.escape (text);
				if (!"".equals (ctx.text)) {
					ctx.pendingRun.start = ctx.text.length ();
					ctx.pendingRun.end = text.length ();
				}
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
			}
			else if (ctx.inHeading) {
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
			}
			else if (ctx.pendingText) {
				// Existing text is trimmed with DEFAULT_TRIM before the new text is appended, and
				// only once for each pendingText flag.
				if (ctx.text != null) ctx.text = StringUtil.trimWith (ctx.text,
					StringUtil.DEFAULT_TRIM);
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
				ctx.pendingText = false;
			}
			else {
				ctx.text = com.itextpdf.text.pdf.a_2.appendBoth (new StringBuilder (), ctx.text, text);
			}
		}
	}
	/**
	 * Returns true when the canonical form of `path` lies inside the folder that contains
	 * `prefix`. For example, with prefix `/docs/page`, the base is `/docs/`, so `/docs/img/a.png`
	 * passes and `/docs2/a.png` or `/docs/../etc/x` fails.
	 */
	private static boolean isInsideBase (String prefix, String path) {
		try {
			// The added `_` makes the parent the folder itself when the prefix ends in a
			// separator; a null prefix gives the working directory.
			File base = new File ((prefix == null ? "" : prefix) + "_").getAbsoluteFile ().getParentFile ();
			String basePath = base.getCanonicalPath ();
			// The trailing separator stops a sibling folder such as `/docs2` from matching
			// `/docs`.
			if (!basePath.endsWith (File.separator)) basePath += File.separator;
			String target = new File (path).getAbsoluteFile ().getCanonicalPath ();
			return target.startsWith (basePath);
		}
		catch (IOException e) {
			// A path that cannot be made canonical counts as outside the base.
			return false;
		}
	}
	static {
		// The order of these names sets the indexes used by the switch in parseDocument.
		TAG_TYPES = new StringIndex ("script", "table", "/table", "head",
			"/head");
	}
}
