/*
 * Compiles spreadsheet formula text into encoded token bytes, or instead builds a web view
 * renderer, depending on which constructor filled the five shared Object fields. parseFormula
 * scans the text one character at a time. It gathers operand text in a buffer, hands operators and
 * bracketed groups to a FormulaBuilder, then folds the builder's node stack into one CodeNode
 * tree. compileFormula resets the chosen writer's state, measures the tree, allocates a
 * length-prefixed byte array and writes the body and any extra parts after it. compileText and
 * encodeFormula first store the target sheet on both writers so that names scoped to it are found.
 */
package app.shape;

import android.content.Context;

import app.chart2.PieChartRenderer;
import host.AppHost;
import app.draw.AngleMath;
import app.util.ListUtil;
import app.util.DocUtils;
import webview.ChartException;
import webview.ChromeClient;
import app.chart3.Renderer;
import webview.ViewConfig;
import webview.ViewFactory;
import webview.ViewOptions;
import webview.WebClient;
import webview.WebRenderer;
import webview.WebViewHost;
import webview.WebViewProvider;

import java.util.ArrayList;

/**
 * The five fields are untyped because each constructor gives them different roles. createWebView
 * casts them to the web-view roles, while parseFormula, compileFormula and readRowCol cast them to
 * the workbook roles, so calling a method from the other set fails with ClassCastException.
 */
public final class FormulaCompiler implements WebViewProvider {
	public Object context;
	public Object encoder;
	public Object parser;
	public Object config;
	public Object url;

	public FormulaCompiler(Workbook3 wb) {
		context = wb;
		parser = new FormulaParser(wb);
		encoder = new FormulaEncoder(wb);
		config = new PieChartRenderer();
		url = new DocUtils();
	}

	/**
	 * Web-view mode: the fields hold exactly the arguments that createWebView later casts back.
	 */
	public FormulaCompiler(Context context, WebClient webClient, ChromeClient chromeClient,
	                       ExcelHtmlWriter excelHtmlWriter, String baseUrl) {
		this.context = context;
		this.encoder = webClient;
		this.parser = chromeClient;
		this.config = excelHtmlWriter;
		this.url = baseUrl;
	}

	public final CodeNode parseFormula(String formula) {
		// A leading '=' is skipped; an empty string fails at charAt(0) with
		// StringIndexOutOfBoundsException, which compileFormula wraps.
		int offset = 0;
		if(formula.charAt(0) == '=') {
			offset = 1;
		}

		FormulaParser parser = (FormulaParser) this.parser;
		FormulaBuilder builder = new FormulaBuilder(0);
		char[] chars = formula.toCharArray();
		StringBuilder buffer = new StringBuilder();
		CodeNode tn;
		// Each case either adds the character to buffer as operand text or hands buffer and an
		// operator to builder; the '<', '>' and space cases leave offset on the last character
		// they used, since the ++offset at the loop's end moves past it.
		while(offset < chars.length) {
			char c = chars[offset];
			switch(c) {
			case '[': {
					offset = FormulaParser.parseBracket(buffer, chars, offset);
					break;
				}
			case '{': {
					// An array constant may not follow operand text, so "A{1}" throws.
					if(buffer.length() != 0) {
						throw new SheetStateException(5, "Invalid formula:");
					}
					tn = new CodeNode();
					offset = FormulaParser.parseBrace(tn, chars, offset);
					builder.attach(tn);
					break;
				}
			case '(': {
					tn = new CodeNode();
					offset = parser.parseParen(tn, buffer, chars, offset);
					builder.attach(tn);
					break;
				}
			case '"': {
					offset = FormulaParser.parseQuoted(chars, buffer, offset);
					break;
				}
			case '-': {
					// A unary minus stays in the operand text, so "-5" reaches the builder as one
					// operand.
					if(FormulaParser.isUnaryContext(buffer, chars, offset)) {
						buffer.append(chars[offset]);
						break;
					}
					builder.pushPrefix(buffer, "-", false);
					break;
				}
			case '+': {
					// A unary plus is dropped entirely, so "+5" becomes just "5".
					if(FormulaParser.isUnaryContext(buffer, chars, offset)) {
						break;
					}
					builder.pushPrefix(buffer, "+", true);
					break;
				}
			case ',': builder.pushNamed(buffer, ",", 9, null); break;
			case '<': {
					// A two-character operator advances offset once here so the loop increment
					// skips its second character; "<>" becomes not-equal.
					if(offset + 1 != chars.length) {
						char nx = chars[offset + 1];
						if(nx == '=') {
							offset += 1;
							builder.pushNamed(buffer, "<=", 1, ListUtil.LESS_EQUAL);
						} else if(nx == '>') {
							offset += 1;
							builder.pushNamed(buffer, "<>", 1, ListUtil.NOT_EQUAL);
						} else {
							builder.pushNamed(buffer, "<", 1, ListUtil.LESS);
						}
					}
					break;
				}
			case '=': builder.pushNamed(buffer, "=", 1, ListUtil.EQUAL); break;
			case '>': {
					if(offset + 1 != chars.length && chars[offset + 1] == '=') {
						offset += 1;
						builder.pushNamed(buffer, ">=", 1, ListUtil.GREATER_EQUAL);
					} else {
						builder.pushNamed(buffer, ">", 1, ListUtil.GREATER);
					}
					break;
				}
			case '/': builder.pushNamed(buffer, "/", 4, ListUtil.DIVIDE); break;
			case '*': builder.pushNamed(buffer, "*", 4, ListUtil.MULTIPLY); break;
			case '^': builder.pushNamed(buffer, "^", 5, ListUtil.POWER); break;
			case '%': builder.pushPercent(buffer); break;
			case '&': builder.pushNamed(buffer, "&", 2, ListUtil.CONCAT); break;
			case '\'': offset = FormulaParser.parseSheetName(buffer, chars, offset); break;
			case '#': {
					// '#' starts an error literal only at the start of an operand; inside operand
					// text it is an ordinary character.
					if(buffer.length() == 0) {
						offset = FormulaParser.parseErrorLiteral(buffer, chars, offset);
					} else {
						buffer.append(chars[offset]);
					}
					break;
				}
			case ':': {
					// A colon becomes the range operator when no operand text precedes it or
					// isSheetRef accepts the position; otherwise it stays inside the operand text.
					if(buffer.length() == 0 || parser.isSheetRef(chars, offset, buffer)) {
						builder.pushNamed(buffer, ":", 17, null);
					} else {
						buffer.append(chars[offset]);
					}
					break;
				}
			// line breaks are skipped
			case '\r':
			case '\n': break;
			case ' ': {
					// normOffset stops on the first non-space after the run, or at chars.length.
					int normOffset = offset;
					while(++normOffset < chars.length) {
						c = chars[normOffset];
						if(c != ' ') {
							break;
						}
					}

					// The flag becomes true when the run touches either end of the text or has an
					// operator, bracket, separator or line break beside it; only '(' differs
					// between the two sides, so in "A1 (B1)" a following '(' does not set it.
					// Example: "A1 B1" has '1' before and 'B' after, so the space operator is
					// pushed, while "A1 + B1" has '+' after and pushes nothing.
					boolean intersection = offset == 0;
					if(!intersection) {
						c = chars[offset - 1];
						switch(c) {
						case '\n':
						case '\r':
						case ' ':
						case '+':
						case '-':
						case '*':
						case '/':
						case '(':
						case ')':
						case ':':
						case ',':
						case '%':
						case '^':
						case '=':
						case '<':
						case '>':
						case '&': intersection = true;
						default: break;
						}
					}

					intersection = intersection || (normOffset == chars.length);
					if(!intersection) {
						c = chars[normOffset];
						switch(c) {
						case ' ':
						case '+':
						case '-':
						case '*':
						case '/':
						case ')':
						case ':':
						case ',':
						case '%':
						case '^':
						case '=':
						case '<':
						case '>':
						case '&': intersection = true;
						default: break;
						}
					}

					// spaces with no operator beside them form the space operator
					if(!intersection) {
						builder.pushNamed(buffer, " ", 15, null);
					}
					// Leaves offset on the run's last space so the loop increment resumes at
					// normOffset.
					offset = normOffset - 1;

					break;
				}
			default: buffer.append(chars[offset]); break;
			}
			++offset;
		}

		// Trailing operand text, such as the "B1" in "A1+B1", is flushed only here.
		if(buffer.length() != 0) {
			builder.flushBuffer(buffer);
		}

		// No nodes gives null, a single node is returned as is, and more nodes all go to buildTree
		// over the index range 0 to count-1.
		int cnt = builder.stackSize();
		if(cnt == 0) {
			return null;
		} else if(cnt == 1) {
			return builder.nodes.get(0);
		} else {
			cnt = builder.stackSize();
			CodeNode[] buf = new CodeNode[cnt];
			for(int i = 0; i < buf.length; ++i) {
				buf[i] = builder.nodes.get(i);
			}
			return FormulaParser.buildTree(buf, 0, buf.length - 1, 1);
		}
	}

	/**
	 * Writes the top row and column into slot 0 of each array. Extended format reads a 32-bit row
	 * at byte 5 via readIntLE and the column at byte 9 via readInt. Otherwise the row is an
	 * unsigned 16-bit value at byte 3 and the column an unsigned byte at 5.
	 */
	public final void readRowCol(byte[] rec, int[] rTop, int[] cTop) {
		boolean extFormat = ((Workbook3) context).book.isExtendedFormat();
		if(extFormat) {
			rTop[0] = DocUtils.readIntLE(rec, 5);
			cTop[0] = DocUtils.readInt(rec, 9);
		} else {
			rTop[0] = DocUtils.readUnsignedShort(3, rec) & 0xffff;
			cTop[0] = rec[5] & 0xff;
		}
	}

	/**
	 * Returns true only when the leading identifier matches: a 32-bit 7 with byte 4 equal to 1 in
	 * extended format, otherwise byte 0 equal to 5 with byte 2 equal to 1.
	 */
	public final boolean isBofRecord(byte[] rec) {
		boolean extFormat = ((Workbook3) context).book.isExtendedFormat();
		if(extFormat) {
			int recId = DocUtils.readIntLE(rec, 0);
			if(recId != 7 || rec[4] != 1) {
				return false;
			}
		} else {
			if(rec[0] != 0x5 || rec[2] != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Any exception during parsing or encoding is rethrown as SheetStateException code 5, whose
	 * message ends with the formula in quotes.
	 */
	public final byte[] compileFormula(int format, String formula, int formatFlags, boolean share) {
		try {
			CodeNode root = parseFormula(formula);
			FormulaEncoder encoder = (FormulaEncoder) this.encoder;
			FormulaWriter writer;
			// The format flag picks settingsProvider or configProvider as the writer; its
			// per-formula fields are reset below because the same writer object is fetched on
			// every call.
			boolean extFormat = ((Workbook2) encoder.contextProvider).isExtendedFormat();
			if(extFormat) {
				writer = (ExtendedFormulaWriter) encoder.settingsProvider;
			} else {
				writer = (BasicFormulaWriter) encoder.configProvider;
			}

			// share sets option value 2; computeLength may then set bit 0x20, which adds a 4-byte
			// shared-formula prefix counted in maxLen.
			byte limit = share ? (byte) 2 : 0;
			writer.format = format;
			writer.depth = 0;
			writer.extraDepth = 0;
			writer.options = limit;
			writer.extraLength = 0;
			writer.extraParts = new ArrayList<byte[]>();

			int maxLen = writer.computeLength(root, 32, formatFlags, false, false);
			boolean exportSharedFormula = (writer.options & 0x20) != 0;
			if(exportSharedFormula) {
				maxLen += 4;
			}
			byte[] formulaData;
			int offset;
			boolean wideLength = writer.hasWideLength();
			// The layout is a length field of 4 or 2 bytes, then the maxLen-byte body, then in
			// wide mode a 4-byte extra-length field, then the extra parts. Example: wide mode with
			// maxLen 10 and extraLength 6 gives 4+10+4+6 = 24 bytes, with the body at 4, the extra
			// length at 14 and the parts at 18.
			if(wideLength) {
				formulaData = new byte[4 + maxLen + 4 + writer.extraLength];
				offset = 4;
			} else {
				formulaData = new byte[2 + maxLen + writer.extraLength];
				offset = 2;
			}
			// Only the first offset bytes of the converted length are copied: 4 in wide mode, 2
			// otherwise.
			byte[] tmp = DocUtils.intToBytes(maxLen);
			System.arraycopy(tmp, 0, formulaData, 0, offset);
			// the extra parts follow the length field and the formula body
			int extraOffset = maxLen + offset;
			if(exportSharedFormula) {
				// The prefix is bytes 25 and 1 followed by two bytes left at zero; the writer's
				// header flag is cleared before the body is written after them.
				formulaData[offset++] = 25;
				formulaData[offset++] = (byte) 1;
				writer.setHeaderFlag(false);
				offset += 2;
			}

			FormulaWriter.writeFormula(root, formulaData, offset);
			// extraOffset was computed before offset moved past the prefix; since maxLen includes
			// those 4 bytes, it still points just past the body.
			if(writer.extraLength != 0) {
				offset = extraOffset;
				if(writer.hasWideLength()) {
					tmp = DocUtils.intToBytes(writer.extraLength);
					System.arraycopy(tmp, 0, formulaData, offset, 4);
					offset += 4;
				}

				for(int i = 0; i < writer.extraParts.size(); ++i) {
					byte[] part = writer.extraParts.get(i);
					System.arraycopy(part, 0, formulaData, offset, part.length);
					offset += part.length;
				}
				// The copied parts are dropped from the writer once they are in the output.
				writer.extraParts = null;
				writer.extraLength = 0;
			}
			return formulaData;
		} catch(Exception ex) {
			throw new SheetStateException(5, ex.getMessage() + "\"" + formula + "\".");
		}
	}

	@Override
	public final Renderer createWebView() throws ChartException {
		Context context = (Context) this.context;
		WebClient webClient = (WebClient) encoder;
		ChromeClient chromeClient = (ChromeClient) parser;
		ExcelHtmlWriter excelHtmlWriter = (ExcelHtmlWriter) config;
		String baseUrl = (String) url;
		ViewFactory viewFactory = AppHost.INSTANCE.viewFactory;
		WebViewHost webViewHost = ViewFactory.create(context, new ViewConfig(0, 0, 0), "", false,
		false, webClient, null, chromeClient, null, excelHtmlWriter, new ViewOptions(), null, null);
		WebRenderer webRenderer = new WebRenderer(webViewHost);
		// The callback client wrapping the renderer is installed before loadUrl starts the load.
		webViewHost.getCallbacks().client = new CallbackWrapper(8, webRenderer);
		webViewHost.webView.loadUrl(baseUrl);
		return webRenderer;
	}

	/** The sheet a formula is compiled for: its names come before the workbook's global ones. */
	public Worksheet2 sheet;

	/** The defined name whose formula is being compiled (XmlWorkbookReader's names). */
	public RecordBuffer definition;

	/** Clears the per-formula state: sheet and name. */
	public final void reset() {
		sheet = null;
		definition = null;
	}

	/** Compiles formula text for the current sheet (names scoped to it first). */
	public final byte[] compileText(String formula, boolean share) {
		// Both writers receive the sheet because compileFormula picks one of them by format only
		// at compile time.
		FormulaEncoder encoder = (FormulaEncoder) this.encoder;
		((FormulaWriter) encoder.settingsProvider).sheet = sheet;
		((FormulaWriter) encoder.configProvider).sheet = sheet;
		return compileFormula(0, formula, 0, share);
	}

	/**
	 * Compiles a defined name's formula for sheet sheetIndex (-1: a workbook-wide name), the sheet's
	 * names coming first, as the loaders compile names (compileText); kind is the formula kind the
	 * writer is given (2: a name).
	 */
	public final byte[] encodeFormula(int sheetIndex, String formula, int kind, boolean share) {
		// Any negative index, not only -1, gives a null sheet; the chosen sheet also stays in
		// this.sheet until reset clears it.
		this.sheet = sheetIndex >= 0 ? ((Workbook3) this.context).getSheet(sheetIndex) : null;
		FormulaEncoder encoder = (FormulaEncoder) this.encoder;
		((FormulaWriter) encoder.settingsProvider).sheet = this.sheet;
		((FormulaWriter) encoder.configProvider).sheet = this.sheet;
		return compileFormula(kind, formula, 0, share);
	}
}
