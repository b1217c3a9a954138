/*
 * Exports a spreadsheet workbook as HTML pages and, depending on which constructor built the
 * instance, also shows an interstitial ad, returns an item to a recycler after a failure, disposes
 * a render context, or picks the newest module entries from a registry. All roles share the kind,
 * payload and extra fields, and each method casts them to the types its own role expects, so
 * calling a method on an instance built for another role can fail with a ClassCastException. For
 * export, handleEvent is the entry point and writeHtml writes the main page. In framed mode,
 * handleEvent first writes one page per sheet, a shared stylesheet and a tab strip, and records
 * their hrefs in the context's fileNames map. The main page later reads that map when it links to
 * them.
 */
package app.shape;

import android.content.Context;
import android.support.v4.media.d_2;
import androidx.activity.m_2;

import app.chart3.AdLog;
import app.chart3.AdShowException;
import app.chart3.AdapterCallException;
import ads.AdapterHolder;
import app.chart3.AdapterWrapper;
import app.chart3.Flag;
import app.chart3.Flags;
import app.chart3.InterstitialRenderer;
import app.chart3.InterstitialShower;
import app.chart3.ItemRecycler;
import app.chart3.Observer;
import app.chart3.PendingResult;
import app.chart3.RecyclableItem;
import app.chart3.ResultHolder;
import app.chart3.ShowListener;
import app.chart3.ValueConsumer;
import app.collection.KeyedStore;
import app.config.ConfigRegistry;
import app.export2.ExportWriter;
import app.pdf.Handler2;
import app.io.ByteSource;
import app.io.OutputCloser;
import app.util.DocUtils;
import app.util.ModuleEntry;
import app.util.ModuleRegistry;
import app.util.StringUtil;
import app.util.ValueSupplier;
import app.wrap.BoxedObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One class implements several unrelated callback interfaces. The constructor that was used fixes
 * kind and decides what payload and extra hold. writeHtml, handleEvent, dispose and flush treat
 * payload as a RenderContext. show treats it as an InterstitialRenderer, onFailure as an
 * ItemRecycler, and get as a ModuleRegistry.
 */
public final class ExcelHtmlWriter implements FrameSink, InterstitialShower, ValueConsumer, Observer, ValueSupplier
{
    /**
     * Tag set by each constructor: 3 for the no-argument one, 0 for workbook export, 1 for a
     * document view, 2 for a pivot table, and 4 for the DocUtils/PendingResult pair. The
     * three-argument constructor sets any value. Only onEvent switches on it.
     */
    public final int kind;
    /**
     * Role-dependent object. In the export role it is the RenderContext that holds the workbook,
     * sheets, outputs and fileNames map. dispose and flush set it to null, after which the export
     * methods would fail on a null context.
     */
    public Object payload;
    /**
     * Companion to payload. For export it is the HtmlSaveOptions, for show an AdapterHolder, for
     * onFailure the RecyclableItem, and for get the list of wanted module names. dispose and flush
     * clear it.
     */
    public Object extra;

    /**
     * Default role, kind 3. It starts with an empty AtomicReference and KeyedStore. None of the
     * methods here cast payload or extra to those types.
     */
    public ExcelHtmlWriter() {
        this.kind = 3;
        this.payload = new AtomicReference<>();
        this.extra = new KeyedStore<>();
    }

    /**
     * Writes the main HTML page and takes one of three paths. With no sheets it writes a
     * placeholder page and returns. Unframed with options.alpha equal to 1, it writes only the
     * body and puts the styles in a separate stylesheet. Otherwise it writes a full page: head
     * links, an optional tab-strip script, inline styles, an optional workbook XML block, then
     * either a frameset or the sheet body, plus styles created during the body.
     */
    public final void writeHtml(ByteSource source) {
        RenderContext context;
        // ExportState wraps the same RenderContext and options, so state.context and context refer
        // to one object throughout the method.
        ExportState state = new ExportState(context = (RenderContext) this.payload, (HtmlSaveOptions) this.extra);
        HtmlSaveOptions options = (HtmlSaveOptions) this.extra;
        context.exportSettings.getClass();
        // Every handler in this class encodes through a fresh UTF-8 codec. This matches the
        // charset=utf-8 meta tag that handleEvent writes into the tab strip.
        CharsetCodec buffer = CharsetCodec.utf8();
        Handler2 handler;
        LoadRequest mainRequest = null;
        // With format 17 the page goes to a new output named context.mainFileName, and the source
        // argument is ignored. mainRequest stays non-null so that one of the two close calls
        // further down releases that output.
        if (context.exportSettings.format == 17) {
            LoadRequest loadRequest = new LoadRequest();
            loadRequest.path = context.mainFileName;
            context.outputs.open(loadRequest);
            mainRequest = loadRequest;
            handler = new Handler2(loadRequest.stream, buffer);
        } else {
            handler = new Handler2(source, buffer);
        }
        // The early return below skips the shared close at the end of the method, so this branch
        // has to close mainRequest itself.
        boolean noSheets = state.noSheets;
        if (noSheets) {
            handler.writeText("<!doctype html public \"-//w3c//dtd xhtml 1.0 transitional//en\" \"http://www.w3.org/tr/xhtml1/dtd/xhtml1-transitional.dtd\">");
            handler.writeNewline();
            // The second flag is the right-to-left switch, as in the full-page path. The
            // placeholder page is always written left to right.
            handler.writeHtmlOpen(true, false);
            handler.writeNewline();
            handler.writeHead();
            handler.writeMetaHeader(false);
            state.context.getClass();
            state.writeHeadLinks(handler);
            handler.writeLine("</head>");
            handler.writeLine("<body link='blue' vlink='purple'>");
            handler.writeLine("no sheets for display");
            handler.writeLine("</body>");
            handler.writeHtmlClose();
            handler.writeNewline();
            handler.finish();
            if (mainRequest != null) {
                context.outputs.close(mainRequest);
            }
            return;
        }
        boolean framed = state.context.framed;
        String tableSelector = "table";
        // Unframed with alpha 1: the body goes straight to handler with no doctype or head. The
        // table number-separator rule and every style go into a separate stylesheet output that is
        // opened here and closed before handler is finished.
        if (!framed && options.alpha == 1) {
            state.sheetWriter.writeBody(handler, options);
            LoadRequest loadRequest = new LoadRequest();
            // openStylesheet fills loadRequest, and the same request must be passed to
            // outputs.close afterwards, or that output stays open.
            Handler2 handler2 = state.context.openStylesheet(loadRequest);
            handler2.writeLine("table");
            handler2.writeLine(" {mso-displayed-decimal-separator:\"\\.\";");
            handler2.writeLine(" mso-displayed-thousand-separator:\"\\,\";}");
            state.sheetWriter.writeStyles(handler2);
            handler2.writeNewline();
            new StyleWriter(state.context).writeAll(handler2);
            state.context.outputs.close(loadRequest);
            handler.finish();
        } else {
            // This is true only when the workbook has exactly one sheet and that sheet is right to
            // left. For example, with two right-to-left sheets it is false, because the frameset
            // page is not tied to one sheet's direction.
            boolean rightToLeft = 1 == state.workbook.sheets.getSheetCount() && state.workbook.sheets.getSheet(0).isRightToLeft();
            handler.writeText("<!doctype html public \"-//w3c//dtd xhtml 1.0 transitional//en\" \"http://www.w3.org/tr/xhtml1/dtd/xhtml1-transitional.dtd\">");
            handler.writeNewline();
            handler.writeHtmlOpen(true, rightToLeft);
            handler.writeNewline();
            handler.writeHead();
            handler.writeMetaHeader(state.context.framed);
            // If a href for the file was recorded in fileNames, that href is used; otherwise the
            // name goes through resolvePath. The same lookup-then-resolve pattern is used for
            // every sheet, stylesheet and file-list link below.
            String fileList = (String) state.context.fileNames.get("filelist.xml");
            handler.writeLine(fileList != null ? m_2.e("<link rel=\"File-List\" href=\"", fileList, "\">")
                    : new StringBuilder("<link rel=\"File-List\" href=\"").append(state.context.resolvePath("filelist.xml")).append("\">")
                    .toString());
            handler.writeLine("<link rel=\"Edit-Time-Data\" href=\"" + state.context.resolvePath("editdata.mso") + "\">");
            handler.writeLine("<link rel=\"OLE-Object-Data\" href=\"" + state.context.resolvePath("oledata.mso") + "\">");
            state.context.getClass();
            // The shared head links are written when the fill option is set or when the page is
            // not framed. A framed page without fill omits them.
            if (options.fill || !state.context.framed) {
                state.writeHeadLinks(handler);
            }
            RenderContext renderContext = state.context;
            // Framed pages get the tab-strip script only when options.fill is set. The script is
            // wrapped in a conditional block and replaces the page with its own frameset at load
            // time.
            if (renderContext.framed) {
                if (options.fill) {
                    renderContext.exportSettings.getClass();
                    handler.writeLine("<![if !supportTabStrip]>");
                    // Writes one shLink element per sheet, numbered from 1 to match the sheet file
                    // names. The script reads them by zero-based position, so the link for sheet j
                    // sits at index j-1.
                    for (int j = 1; j <= state.sheetCount; j++) {
                        String sheetHref = (String) state.context.fileNames.get(new StringBuilder("sheet").append(SheetNumbers.pad(j)).append(".htm").toString());
                        handler.writeLine(sheetHref != null ? m_2.e("<link id=\"shLink\" href=\"", sheetHref, "\">")
                                : new StringBuilder("<link id=\"shLink\" href=\"")
                                .append(state.context.resolvePath(new StringBuilder("sheet").append(SheetNumbers.pad(j)).append(".htm").toString()))
                                .append("\">").toString());
                    }
                    handler.writeNewline();
                    // A final empty shLink follows the real ones. The script never indexes it,
                    // because its loops stop before c_lTabs.
                    handler.writeLine("<link id=\"shLink\">");
                    handler.writeNewline();
                    handler.writeLine("<script language=\"JavaScript\">");
                    handler.writeLine("<!--");
                    // c_lTabs is the tab count that drives every loop in the script, and it comes
                    // from state.sheetCount.
                    handler.writeLine(" var c_lTabs=" + NumberParser.format(state.sheetCount) + ";");
                    handler.writeNewline();
                    handler.writeLine(" var c_rgszSh=new Array(c_lTabs);");
                    for (int m = 0; m < state.context.sheets.length; m++) {
                        Worksheet2 sheet = state.context.sheets[m];
                        // the tab names stop at the first hidden sheet
                        if (!sheet.isVisible()) {
                            break;
                        }
                        // Each name is escaped for HTML before SheetNumbers.escapeScript is
                        // applied. For example, a"b is first turned into a&quot;b, so the quote
                        // cannot close the script string.
                        handler.writeLine(new StringBuilder(" c_rgszSh[").append(NumberParser.format(m)).append("]=\"").append(SheetNumbers.escapeScript(escapeHtml(sheet.name)))
                                .append("\";").toString());
                    }
                    handler.writeNewline();
                    handler.writeNewline();
                    handler.writeNewline();
                    // activeSheet is zero-based and is used as the shLink index in
                    // fnBuildFrameset. The initial frame therefore loads the active sheet's page.
                    int activeSheet = state.activeSheet;
                    // c_rgszClr holds eight system colour names that the script uses by index: 0
                    // for the active tab cell, 1 for an idle tab, 2 for borders, 3 for tab text, 4
                    // for the background, 5 for a hovered tab, 6 for the scroll arrows, and 7 for
                    // a hovered arrow.
                    d_2.h(handler, " var c_rgszClr=new Array(8);", " c_rgszClr[0]=\"window\";",
                            " c_rgszClr[1]=\"buttonface\";", " c_rgszClr[2]=\"windowframe\";");
                    d_2.h(handler, " c_rgszClr[3]=\"windowtext\";",
                            " c_rgszClr[4]=\"threedlightshadow\";", " c_rgszClr[5]=\"threedhighlight\";",
                            " c_rgszClr[6]=\"threeddarkshadow\";");
                    handler.writeLine(" c_rgszClr[7]=\"threedshadow\";");
                    handler.writeNewline();
                    handler.writeLine(" var g_iShCur;");
                    handler.writeLine(" var g_rglTabX=new Array(c_lTabs);");
                    handler.writeNewline();
                    // fnGetIEVer returns the integer after the MSIE token in the user-agent string
                    // on Win32, and 0 on every other browser or platform. The startup code builds
                    // the frameset only when the result is at least 4.
                    handler.writeLine("function fnGetIEVer()");
                    d_2.h(handler, "{", " var ua=window.navigator.userAgent",
                            " var msie=ua.indexOf(\"MSIE\")",
                            " if (msie>0 && window.navigator.platform==\"Win32\")");
                    handler.writeLine("  return parseInt(ua.substring(msie+5,ua.indexOf(\".\", msie)));");
                    handler.writeLine(" else");
                    handler.writeLine("  return 0;");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnBuildFrameset rewrites the whole document. It places a full-height sheet
                    // frame above an 18-pixel row, and that row is split into a 54-pixel
                    // scroll-button frame and the tab frame. It then calls fnBuildTabStrip to fill
                    // the two lower frames.
                    handler.writeLine("function fnBuildFrameset()");
                    handler.writeLine("{");
                    handler.writeLine(" var szHTML=\"<frameset rows=\\\"*,18\\\" border=\\\"0\\\" width=\\\"0\\\" frameborder=\\\"no\\\" framespacing=\\\"0\\\">\"+");
                    handler.writeLine("  \"<frame src=\\\"\"+document.all.item(\"shLink\")[" + activeSheet
                            + "].href+\"\\\" name=\\\"frSheet\\\" noresize=\\\"noresize\\\">\"+");
                    handler.writeLine("  \"<frameset cols=\\\"54,*\\\" border=\\\"0\\\" width=\\\"0\\\" frameborder=\\\"no\\\" framespacing=\\\"0\\\">\"+");
                    handler.writeLine("  \"<frame src=\\\"\\\" name=\\\"frScroll\\\" marginwidth=\\\"0\\\" marginheight=\\\"0\\\" scrolling=\\\"no\\\">\"+");
                    handler.writeLine("  \"<frame src=\\\"\\\" name=\\\"frTabs\\\" marginwidth=\\\"0\\\" marginheight=\\\"0\\\" scrolling=\\\"no\\\">\"+");
                    handler.writeLine("  \"</frameset></frameset><plaintext>\";");
                    handler.writeNewline();
                    handler.writeLine(" with (document) {");
                    handler.writeLine("  open(\"text/html\",\"replace\");");
                    handler.writeLine("  write(szHTML);");
                    handler.writeLine("  close();");
                    handler.writeLine(" }");
                    handler.writeNewline();
                    handler.writeLine(" fnBuildTabStrip();");
                    handler.writeLine("}");
                    handler.writeNewline();
                    handler.writeLine("function fnBuildTabStrip()");
                    handler.writeLine("{");
                    // The scroll frame gets four arrow cells sharing the id tdScroll. Indices 0 to
                    // 3 feed the hover functions, the outer cells call fnFastScrollTabs, the inner
                    // ones call fnScrollTabs, and direction 0 scrolls left while 1 scrolls right.
                    d_2.h(handler, " var szHTML=",
                            "  \"<html><head><style>.clScroll {font:8pt Courier New;color:\"+c_rgszClr[6]+\";cursor:default;line-height:10pt;}\"+",
                            "  \".clScroll2 {font:10pt Arial;color:\"+c_rgszClr[6]+\";cursor:default;line-height:11pt;}</style></head>\"+",
                            "  \"<body onclick=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" onselectstart=\\\"event.returnValue=false;\\\" bgcolor=\\\"\"+c_rgszClr[4]+\"\\\" topmargin=\\\"0\\\" leftmargin=\\\"0\\\"><table cellpadding=\\\"0\\\" cellspacing=\\\"0\\\" width=\\\"100%\\\">\"+");
                    d_2.h(handler,
                            "  \"<tr><td colspan=\\\"6\\\" height=\\\"1\\\" bgcolor=\\\"\"+c_rgszClr[2]+\"\\\"></td></tr>\"+",
                            "  \"<tr><td style=\\\"font:1pt\\\">&nbsp;<td>\"+",
                            "  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(0);\\\" onmouseout=\\\"parent.fnMouseOutScroll(0);\\\"><a>&#171;</a></td>\"+",
                            "  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(0);\\\" ondblclick=\\\"parent.fnScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(1);\\\" onmouseout=\\\"parent.fnMouseOutScroll(1);\\\"><a>&lt</a></td>\"+");
                    handler.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(1);\\\" ondblclick=\\\"parent.fnScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(2);\\\" onmouseout=\\\"parent.fnMouseOutScroll(2);\\\"><a>&gt</a></td>\"+");
                    handler.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(3);\\\" onmouseout=\\\"parent.fnMouseOutScroll(3);\\\"><a>&#187;</a></td>\"+");
                    handler.writeLine("  \"<td style=\\\"font:1pt\\\">&nbsp;<td></tr></table></body></html>\";");
                    handler.writeNewline();
                    handler.writeLine(" with (frames['frScroll'].document) {");
                    handler.writeLine("  open(\"text/html\",\"replace\");");
                    handler.writeLine("  write(szHTML);");
                    handler.writeLine("  close();");
                    handler.writeLine(" }");
                    handler.writeNewline();
                    d_2.h(handler, " szHTML =", "  \"<html><head>\"+",
                            "  \"<style>A:link,A:visited,A:active {text-decoration:none;\"+\"color:\"+c_rgszClr[3]+\";}\"+",
                            "  \".clTab {cursor:hand;background:\"+c_rgszClr[1]+\";font:9pt Arial;padding-left:3px;padding-right:3px;text-align:center;}\"+");
                    handler.writeLine("  \".clBorder {background:\"+c_rgszClr[2]+\";font:1pt;}\"+");
                    handler.writeLine("  \"</style></head><body onload=\\\"parent.fnInit();\\\" onselectstart=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" bgcolor=\\\"\"+c_rgszClr[4]+\"\\\"\"+");
                    handler.writeLine("  \" topmargin=\\\"0\\\" leftmargin=\\\"0\\\"><table id=\\\"tbTabs\\\" cellpadding=\\\"0\\\" cellspacing=\\\"0\\\">\";");
                    handler.writeNewline();
                    // Each tab needs a one-pixel border column plus a tab column, and one more
                    // pair closes the strip. With 3 tabs, for example, iCellCount is (3+1)*2 = 8.
                    handler.writeLine(" var iCellCount=(c_lTabs+1)*2;");
                    handler.writeNewline();
                    handler.writeLine(" var i;");
                    handler.writeLine(" for (i=0;i<iCellCount;i+=2)");
                    handler.writeLine("  szHTML+=\"<col width=\\\"1\\\"><col>\";");
                    handler.writeNewline();
                    handler.writeLine(" var iRow;");
                    // The table has six rows. Row 0 is the top border, row 1 holds the tab links,
                    // rows 2 to 4 draw the lower borders, and row 5 is a single cell spanning all
                    // columns.
                    handler.writeLine(" for (iRow=0;iRow<6;iRow++) {");
                    handler.writeNewline();
                    handler.writeLine("  szHTML+=\"<tr>\";");
                    handler.writeNewline();
                    handler.writeLine("  if (iRow==5)");
                    handler.writeLine("   szHTML+=\"<td colspan=\"+iCellCount+\"></td>\";");
                    d_2.h(handler, "  else {", "   if (iRow==0) {",
                            "    for(i=0;i<iCellCount;i++)",
                            "     szHTML+=\"<td height=\\\"1\\\" class=\\\"clBorder\\\"></td>\";");
                    d_2.h(handler, "   } else if (iRow==1) {", "    for(i=0;i<c_lTabs;i++) {",
                            "     szHTML+=\"<td height=\\\"1\\\" nowrap=\\\"nowrap\\\" class=\\\"clBorder\\\">&nbsp;</td>\";",
                            "     szHTML+=");
                    d_2.h(handler,
                            "      \"<td id=\\\"tdTab\\\" height=\\\"1\\\" nowrap=\\\"nowrap\\\" class=\\\"clTab\\\" onmouseover=\\\"parent.fnMouseOverTab(\"+i+\");\\\" onmouseout=\\\"parent.fnMouseOutTab(\"+i+\");\\\">\"+",
                            "      \"<a href=\\\"\"+document.all.item(\"shLink\")[i].href+\"\\\" target=\\\"frSheet\\\" id=\\\"aTab\\\">&nbsp;\"+c_rgszSh[i]+\"&nbsp;</a></td>\";",
                            "    }",
                            "    szHTML+=\"<td id=\\\"tdTab\\\" height=\\\"1\\\" nowrap=\\\"nowrap\\\" class=\\\"clBorder\\\"><a id=\\\"aTab\\\">&nbsp;</a></td><td width=\\\"100%\\\"></td>\";");
                    d_2.h(handler, "   } else if (iRow==2) {", "    for (i=0;i<c_lTabs;i++)",
                            "     szHTML+=\"<td height=\\\"1\\\"></td><td height=\\\"1\\\" class=\\\"clBorder\\\"></td>\";",
                            "    szHTML+=\"<td height=\\\"1\\\"></td><td height=\\\"1\\\"></td>\";");
                    d_2.h(handler, "   } else if (iRow==3) {",
                            "    for (i=0;i<iCellCount;i++)", "     szHTML+=\"<td height=\\\"1\\\"></td>\";",
                            "   } else if (iRow==4) {");
                    d_2.h(handler, "    for (i=0;i<c_lTabs;i++)",
                            "     szHTML+=\"<td height=\\\"1\\\" width=\\\"1\\\"></td><td height=\\\"1\\\"></td>\";",
                            "    szHTML+=\"<td height=\\\"1\\\" width=\\\"1\\\"></td><td></td>\";", "   }");
                    handler.writeLine("  }");
                    handler.writeLine("  szHTML+=\"</tr>\";");
                    handler.writeLine(" }");
                    handler.writeNewline();
                    handler.writeLine(" szHTML+=\"</table></body></html>\";");
                    d_2.h(handler, " with (frames['frTabs'].document) {",
                            "  open(\"text/html\",\"replace\");", "  charset=document.charset;", "  write(szHTML);");
                    handler.writeLine("  close();");
                    handler.writeLine(" }");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnInit runs from the tab frame's onload. It stores 0 for the left edge of
                    // tab 0, then each tab's right edge minus 6 as the start of the next, giving
                    // c_lTabs+1 entries that the scroll functions compare with scrollLeft.
                    handler.writeLine("function fnInit()");
                    d_2.h(handler, "{", " g_rglTabX[0]=0;", " var i;",
                            " for (i=1;i<=c_lTabs;i++)");
                    handler.writeLine("  with (frames['frTabs'].document.all.tbTabs.rows[1].cells[fnTabToCol(i-1)])");
                    handler.writeLine("   g_rglTabX[i]=offsetLeft+offsetWidth-6;");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // Tabs occupy the odd columns because every even column is a border column.
                    // Tab 2, for example, is in column 5.
                    handler.writeLine("function fnTabToCol(iTab)");
                    handler.writeLine("{");
                    handler.writeLine(" return 2*iTab+1;");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnNextTab returns -1 when nothing can scroll. Going left, it needs
                    // scrollLeft above 0 and returns the tab before the first tab edge at or
                    // beyond scrollLeft. Going right, it needs the last tab edge plus 6 to lie
                    // past the visible width, and returns the first tab edge beyond scrollLeft.
                    handler.writeLine("function fnNextTab(fDir)");
                    handler.writeLine("{");
                    handler.writeLine(" var iNextTab=-1;");
                    handler.writeLine(" var i;");
                    handler.writeNewline();
                    handler.writeLine(" with (frames['frTabs'].document.body) {");
                    d_2.h(handler, "  if (fDir==0) {", "   if (scrollLeft>0) {",
                            "    for (i=0;i<c_lTabs&&g_rglTabX[i]<scrollLeft;i++);", "    if (i<c_lTabs)");
                    d_2.h(handler, "     iNextTab=i-1;", "   }", "  } else {",
                            "   if (g_rglTabX[c_lTabs]+6>offsetWidth+scrollLeft) {");
                    d_2.h(handler, "    for (i=0;i<c_lTabs&&g_rglTabX[i]<=scrollLeft;i++);",
                            "    if (i<c_lTabs)", "     iNextTab=i;", "   }");
                    handler.writeLine("  }");
                    handler.writeLine(" }");
                    handler.writeLine(" return iNextTab;");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnScrollTabs scrolls the tab frame to that tab's stored x position. Its true
                    // or false result lets fnFastScrollTabs know when to stop repeating.
                    handler.writeLine("function fnScrollTabs(fDir)");
                    handler.writeLine("{");
                    handler.writeLine(" var iNextTab=fnNextTab(fDir);");
                    handler.writeNewline();
                    handler.writeLine(" if (iNextTab>=0) {");
                    d_2.h(handler, "  frames['frTabs'].scroll(g_rglTabX[iNextTab],0);",
                            "  return true;", " } else", "  return false;");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // With more than 16 tabs, fnFastScrollTabs jumps straight to the first or last
                    // tab. Otherwise it scrolls one tab at a time, re-arming a 5 ms timer until
                    // fnScrollTabs reports no further tab.
                    handler.writeLine("function fnFastScrollTabs(fDir)");
                    handler.writeLine("{");
                    handler.writeLine(" if (c_lTabs>16)");
                    handler.writeLine("  frames['frTabs'].scroll(g_rglTabX[fDir?c_lTabs-1:0],0);");
                    handler.writeLine(" else");
                    handler.writeLine("  if (fnScrollTabs(fDir)>0) window.setTimeout(\"fnFastScrollTabs(\"+fDir+\");\",5);");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnSetTabProps recolours rows 0 to 4 of the tab's column and its two border
                    // neighbours, then sets the link cursor. g_iShCur starts undefined, and
                    // undefined>=0 is false in script, so the first switch only highlights the new
                    // tab.
                    handler.writeLine("function fnSetTabProps(iTab,fActive)");
                    handler.writeLine("{");
                    handler.writeLine(" var iCol=fnTabToCol(iTab);");
                    handler.writeLine(" var i;");
                    handler.writeNewline();
                    d_2.h(handler, " if (iTab>=0) {",
                            "  with (frames['frTabs'].document.all) {", "   with (tbTabs) {",
                            "    for (i=0;i<=4;i++) {");
                    d_2.h(handler, "     with (rows[i]) {", "      if (i==0)",
                            "       cells[iCol].style.background=c_rgszClr[fActive?0:2];",
                            "      else if (i>0 && i<4) {");
                    d_2.h(handler, "       if (fActive) {",
                            "        cells[iCol-1].style.background=c_rgszClr[2];",
                            "        cells[iCol].style.background=c_rgszClr[0];",
                            "        cells[iCol+1].style.background=c_rgszClr[2];");
                    d_2.h(handler, "       } else {", "        if (i==1) {",
                            "         cells[iCol-1].style.background=c_rgszClr[2];",
                            "         cells[iCol].style.background=c_rgszClr[1];");
                    d_2.h(handler, "         cells[iCol+1].style.background=c_rgszClr[2];",
                            "        } else {", "         cells[iCol-1].style.background=c_rgszClr[4];",
                            "         cells[iCol].style.background=c_rgszClr[(i==2)?2:4];");
                    d_2.h(handler, "         cells[iCol+1].style.background=c_rgszClr[4];",
                            "        }", "       }", "      } else");
                    d_2.h(handler,
                            "       cells[iCol].style.background=c_rgszClr[fActive?2:4];", "     }", "    }",
                            "   }");
                    d_2.h(handler, "   with (aTab[iTab].style) {",
                            "    cursor=(fActive?\"default\":\"hand\");", "    color=c_rgszClr[3];", "   }");
                    handler.writeLine("  }");
                    handler.writeLine(" }");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // The hover pair swaps an arrow cell between colour 7 and colour 6, indexed by
                    // the same iCtl values that the arrow cells pass.
                    handler.writeLine("function fnMouseOverScroll(iCtl)");
                    d_2.h(handler, "{",
                            " frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[7];", "}", "");
                    handler.writeLine("function fnMouseOutScroll(iCtl)");
                    handler.writeLine("{");
                    handler.writeLine(" frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[6];");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // A hovered tab gets colour 5, except the current sheet's tab, which keeps its
                    // active colours.
                    d_2.h(handler, "function fnMouseOverTab(iTab)", "{",
                            " if (iTab!=g_iShCur) {", "  var iCol=fnTabToCol(iTab);");
                    d_2.h(handler, "  with (frames['frTabs'].document.all) {",
                            "   tdTab[iTab].style.background=c_rgszClr[5];", "  }", " }");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // fnMouseOutTab resets the colour only when the pointer really leaves the tab.
                    // It ignores moves between a tab cell and its own link, which would otherwise
                    // make the tab flicker.
                    handler.writeLine("function fnMouseOutTab(iTab)");
                    handler.writeLine("{");
                    handler.writeLine(" if (iTab>=0) {");
                    handler.writeLine("  var elFrom=frames['frTabs'].event.srcElement;");
                    handler.writeLine("  var elTo=frames['frTabs'].event.toElement;");
                    handler.writeNewline();
                    handler.writeLine("  if ((!elTo) ||");
                    handler.writeLine("   (elFrom.tagName==elTo.tagName) ||");
                    handler.writeLine("   (elTo.tagName==\"A\" && elTo.parentElement!=elFrom) ||");
                    handler.writeLine("   (elFrom.tagName==\"A\" && elFrom.parentElement!=elTo)) {");
                    handler.writeNewline();
                    handler.writeLine("   if (iTab!=g_iShCur) {");
                    handler.writeLine("    with (frames['frTabs'].document.all) {");
                    d_2.h(handler, "     tdTab[iTab].style.background=c_rgszClr[1];", "    }",
                            "   }", "  }");
                    handler.writeLine(" }");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // Sheet pages call fnSetActiveSheet through their fnUpdateTabs script. It
                    // clears the old tab, highlights the new one and records it in g_iShCur.
                    handler.writeLine("function fnSetActiveSheet(iSh)");
                    handler.writeLine("{");
                    d_2.h(handler, " if (iSh!=g_iShCur) {", "  fnSetTabProps(g_iShCur,false);",
                            "  fnSetTabProps(iSh,true);", "  g_iShCur=iSh;");
                    handler.writeLine(" }");
                    handler.writeLine("}");
                    handler.writeNewline();
                    // The startup statements run while the page loads. Any browser for which
                    // fnGetIEVer returns below 4 keeps the plain page and its shLink elements.
                    handler.writeLine(" window.g_iIEVer=fnGetIEVer();");
                    handler.writeLine(" if (window.g_iIEVer>=4)");
                    handler.writeLine("  fnBuildFrameset();");
                    handler.writeLine("//-->");
                    handler.writeNewline();
                    handler.writeLine("</script>");
                    state.context.exportSettings.getClass();
                    handler.writeLine("<![endif]>");
                }
            } else {
                handler.writeLine("<style>");
                handler.writeLine("<!--");
                // The number-separator rule is scoped to the export's table id when one is set.
                // For example, tableId "t1" gives the selector table#t1; otherwise the rule
                // applies to every table.
                handler.writeText(!StringUtil.isEmpty(state.context.exportSettings.tableId)
                        ? new StringBuilder("table#").append(state.context.exportSettings.tableId).toString() : tableSelector);
                handler.writeLine(" {mso-displayed-decimal-separator:\"\\.\";");
                handler.writeLine(" mso-displayed-thousand-separator:\"\\,\";}");
                state.sheetWriter.writeStyles(handler);
                handler.writeNewline();
                new StyleWriter(state.context).writeAll(handler);
                handler.writeLine("-->");
                handler.writeLine("</style>");
            }
            // The style count is taken before the body is written, so that styles added while
            // writing the body can be emitted afterwards.
            int styleCount = state.context.workbook.sheets.styles.size();
            // The workbook XML block is written only when excelXml is set and the page either is
            // unframed or has fill set, the same condition that governs the head links.
            if ((options.fill || !state.context.framed) && state.context.exportSettings.excelXml) {
                handler.writeLine("<!--[if gte mso 9]><xml>");
                handler.writeLine(" <x:ExcelWorkbook>");
                handler.writeLine("  <x:ExcelWorksheets>");
                // The framed list covers every entry in context.sheets, including hidden ones,
                // unlike the tab names above. sheetNumber is increased before the href is built,
                // so position 0 maps to the file for sheet 1.
                if (state.context.framed) {
                    int sheetNumber = 0;
                    while (sheetNumber < state.context.sheets.length) {
                        Worksheet2 sheet = state.context.sheets[sheetNumber];
                        sheetNumber++;
                        handler.writeLine("   <x:ExcelWorksheet>");
                        handler.writeLine("    <x:Name>" + escapeHtml(sheet.name) + "</x:Name>");
                        String sheetHref = (String) state.context.fileNames.get(new StringBuilder("sheet").append(SheetNumbers.pad(sheetNumber)).append(".htm").toString());
                        String sourceLine;
                        if (sheetHref != null) {
                            sourceLine = m_2.e("    <x:WorksheetSource HRef=\"", sheetHref, "\"/>");
                        } else {
                            sourceLine = new StringBuilder("    <x:WorksheetSource HRef=\"")
                                    .append(state.context.resolvePath(new StringBuilder("sheet").append(SheetNumbers.pad(sheetNumber)).append(".htm").toString()))
                                    .append("\"/>").toString();
                        }
                        handler.writeLine(sourceLine);
                        handler.writeLine("   </x:ExcelWorksheet>");
                    }
                } else {
                    // Unframed output describes only state.sheet, and its options and data come
                    // from the same sheetWriter that writes the body.
                    handler.writeLine("   <x:ExcelWorksheet>");
                    handler.writeLine("    <x:Name>" + escapeHtml(state.sheet.name) + "</x:Name>");
                    state.sheetWriter.writeWorksheetOptions(handler);
                    state.sheetWriter.writeWorksheetData(handler);
                    handler.writeLine("   </x:ExcelWorksheet>");
                }
                handler.writeLine("  </x:ExcelWorksheets>");
                RenderContext renderContext3 = state.context;
                if (!renderContext3.framed) {
                    if (renderContext3.exportSettings.allSheets) {
                        int length = renderContext3.sheets.length;
                    }
                } else {
                    // Framed output points the workbook at the shared stylesheet, using the href
                    // recorded for stylesheet.css or the resolved path.
                    String stylesheetHref = (String) renderContext3.fileNames.get("stylesheet.css");
                    handler.writeLine(stylesheetHref != null ? m_2.e("  <x:Stylesheet HRef=\"", stylesheetHref, "\"/>")
                            : new StringBuilder("  <x:Stylesheet HRef=\"").append(state.context.resolvePath("stylesheet.css")).append("\"/>")
                            .toString());
                }
                // Window size, position and tab ratio are copied from the workbook's window
                // settings, formatted by NumberParser.
                Workbook3 sheets = state.context.workbook.sheets;
                handler.writeLine(new StringBuilder("  <x:WindowHeight>").append(NumberParser.format(sheets.book.settings.getWindow().height)).append("</x:WindowHeight>")
                        .toString());
                handler.writeLine("  <x:WindowWidth>" + NumberParser.format(sheets.book.settings.getWindow().width) + "</x:WindowWidth>");
                handler.writeLine("  <x:WindowTopX>" + NumberParser.format(sheets.book.settings.getWindow().left) + "</x:WindowTopX>");
                handler.writeLine("  <x:WindowTopY>" + NumberParser.format(sheets.book.settings.getWindow().top) + "</x:WindowTopY>");
                handler.writeLine("  <x:RefModeR1C1/>");
                handler.writeLine("  <x:TabRatio>" + NumberParser.format(sheets.book.settings.getWindow().tabRatio) + "</x:TabRatio>");
                // state.activeSheet is the zero-based index that the frameset also uses for the
                // initial frame.
                handler.writeLine("  <x:ActiveSheet>" + NumberParser.format(state.activeSheet) + "</x:ActiveSheet>");
                if (!sheets.book.settings.getWindow().showHorizontalScroll) {
                    handler.writeLine("  <x:HideHorizontalScrollBar/>");
                }
                if (!sheets.book.settings.getWindow().showVerticalScroll) {
                    handler.writeLine("  <x:HideVerticalScrollBar/>");
                }
                if (!sheets.book.settings.getWindow().showTabs) {
                    handler.writeLine("  <x:HideWorkbookTabs/>");
                }
                handler.writeLine(" </x:ExcelWorkbook>");
                // Names of kind 1 are skipped. Names other than print_area and print_titles,
                // compared case-insensitively, take the first branch; those two go to the block
                // after it.
                for (DefinedName definedName : (Iterable<DefinedName>) state.workbook.sheets.names) {
                    if (definedName.getKind() == 1) {
                        continue;
                    }
                    if (StringUtil.compare(definedName.record.name.toLowerCase(), "print_area", true) != 0
                            && StringUtil.compare(definedName.record.name.toLowerCase(), "print_titles", true) != 0) {
                        String formula = definedName.getFormula();
                        if (formula != null && formula.length() > 1) {
                            // The first character of the formula is dropped, for example
                            // "=Sheet1!A1" becomes "Sheet1!A1". Formulas of length 0 or 1 are not
                            // written, and any result containing #REF! or equal to {} is written
                            // as a plain #REF!.
                            String substring = formula.substring(1);
                            if (substring.indexOf("#REF!") != -1 || substring.equals("{}")) {
                                substring = "#REF!";
                            }
                            int sheetPosition = -1;
                            // A non-zero record.count marks a name local to sheet count-1. The
                            // loop finds that sheet's position in context.sheets; sheetPosition
                            // stays -1 when no exported sheet matches.
                            if (definedName.record.count != 0) {
                                for (int k = 0; k < state.context.sheets.length; k++) {
                                    if (definedName.record.count - 1 == state.context.sheets[k].sheetIndex) {
                                        sheetPosition = k;
                                        break;
                                    }
                                }
                                // names local to another sheet are skipped unless all sheets are exported
                                if (!state.context.exportSettings.allSheets
                                        && state.workbook.sheets.getActiveSheetIndex() != definedName.record.count - 1) {
                                    continue;
                                }
                            }
                            // The name is escaped with &amp; only for the ampersand, and the same
                            // single replacement is applied to the formula below.
                            handler.writeLine(" <x:ExcelName>");
                            handler.writeLine("  <x:Name>" + StringUtil.replace(definedName.record.name, "&", "&amp;") + "</x:Name>");
                            if (definedName.isHidden()) {
                                handler.writeLine("  <x:Hidden/>");
                            }
                            // SheetIndex is written only for sheet-local names whose sheet was
                            // found and only when all sheets are exported. A global name never
                            // gets one.
                            if (sheetPosition != -1 && state.context.exportSettings.allSheets) {
                                handler.writeLine("  <x:SheetIndex>" + sheetPosition + "</x:SheetIndex>");
                            }
                            handler.writeLine(new StringBuilder("  <x:Formula>").append(StringUtil.replace(substring, "&", "&amp;"))
                                    .append("</x:Formula>").toString());
                            handler.writeLine(" </x:ExcelName>");
                        }
                        continue;
                    }
                    // print_area and print_titles keep their full formula and unescaped name. They
                    // are skipped only when the formula is empty or the literal text "null", and
                    // with allSheets their SheetIndex is record.count as stored, not a position in
                    // context.sheets.
                    RecordBuffer record = definedName.record;
                    String name = record.name;
                    int count = record.count;
                    String formula = definedName.getFormula();
                    if (!StringUtil.isEmpty(formula) && !"null".equals(formula)) {
                        handler.writeLine(" <x:ExcelName>");
                        handler.writeLine("  <x:Name>" + name + "</x:Name>");
                        if (state.context.exportSettings.allSheets) {
                            handler.writeLine("  <x:SheetIndex>" + count + "</x:SheetIndex>");
                        }
                        handler.writeLine("  <x:Formula>" + StringUtil.replace(formula, "&", "&amp;") + "</x:Formula>");
                        handler.writeLine(" </x:ExcelName>");
                    }
                }
                handler.writeLine("</xml><![endif]-->");
            }
            handler.writeLine("</head>");
            // The frameset's rows are the sheet frame above a 39-pixel tab frame. The tab frame's
            // href comes from fileNames, where handleEvent records tabstrip.htm before it calls
            // this method.
            if (state.context.framed) {
                handler.writeLine("    <frameset rows=\"*,39\" border=\"0\" width=\"0\" frameborder=\"no\" framespacing=\"0\">");
                // activeSheet is zero-based while sheet files are numbered from 1, hence the +1.
                // Active sheet 0, for example, loads the file for sheet 1.
                String sheetFile = "sheet" + SheetNumbers.pad(state.activeSheet + 1) + ".htm";
                String sheetHref = (String) state.context.fileNames.get(sheetFile);
                handler.writeLine(sheetHref != null ? m_2.e("     <frame src=\"", sheetHref, "\" name=\"frSheet\">")
                        : new StringBuilder("     <frame src=\"").append(state.context.resolvePath(sheetFile)).append("\" name=\"frSheet\">")
                        .toString());
                handler.writeLine("     <frame src=\"" + (String) state.context.fileNames.get("tabstrip.htm")
                        + "\" name=\"frTabs\" marginwidth=\"0\" marginheight=\"0\">");
                handler.writeLine("     <noframes>");
                d_2.h(handler, "      <body>",
                        "       <p>This page uses frames, but your browser doesn't support them.</p>",
                        "      </body>", "     </noframes>");
                handler.writeLine("    </frameset>");
            } else {
                // Unframed pages carry the sheet body directly. Writing it can add styles to the
                // workbook, which the following check detects.
                state.sheetWriter.writeBody(handler, options);
            }
            int newStyleCount = state.context.workbook.sheets.styles.size();
            // styles created while writing the body are appended here
            if (newStyleCount != styleCount) {
                handler.writeLine("<style>");
                handler.writeLine("<!--");
                StyleWriter styleWriter = new StyleWriter(state.context);
                SheetStyles sheetStyles = state.context.workbook.sheets.styles;
                // Only the styles appended since the snapshot are written, with their indices. For
                // example, 10 styles before and 12 after writes styles 10 and 11.
                for (; styleCount < newStyleCount; styleCount++) {
                    styleWriter.writeStyle(handler, sheetStyles.get(styleCount), styleCount);
                }
                handler.writeLine("-->");
                handler.writeLine("</style>");
            }
            handler.writeHtmlClose();
            handler.writeNewline();
            handler.finish();
        }
        // This close also covers the alpha-1 body-only path, which does not close mainRequest
        // itself.
        if (mainRequest != null) {
            context.outputs.close(mainRequest);
        }
    }

    /**
     * Runs the complete export. While exporting, a colorIndex of -1 is replaced by 15, and the
     * original value is restored afterwards. Unframed exports go straight to writeHtml. Framed
     * ones first write every sheet page, the shared stylesheet and the tab strip, then run
     * ExportWriter and write the main page, and finally trim any sheets added to the workbook
     * during the export.
     */
    @Override
    public final void handleEvent(ByteSource byteSource) {
        Workbook2 workbook = ((RenderContext) this.payload).workbook;
        DocumentConfig settings = workbook.settings;
        int colorIndex = settings.colorIndex;
        if (colorIndex == -1) {
            settings.colorIndex = 15;
        }
        // The sheet count is taken before export, so the sheets that export appends can be removed
        // at the end.
        int sheetCount = workbook.sheets.size();
        RenderContext context = (RenderContext) this.payload;
        if (!context.framed) {
            this.writeHtml(byteSource);
            settings.colorIndex = colorIndex;
            return;
        }
        context.exportSettings.getClass();
        // i walks positions in context.sheets. PageWriter decides whether position i yields a page
        // and which sheet index names the file.
        int i = 0;
        RenderContext renderContext;
        while (true) {
            renderContext = (RenderContext) this.payload;
            if (i >= renderContext.sheets.length) {
                break;
            }
            PageWriter pageWriter = new PageWriter(renderContext, i, (HtmlSaveOptions) this.extra);
            HtmlSaveOptions options = (HtmlSaveOptions) this.extra;
            pageWriter.options = options;
            // A skipped page, or one whose sheetIndex is -1, produces no file and no fileNames
            // entry.
            if (!pageWriter.isSkipped() && pageWriter.sheetIndex != -1) {
                // The file name uses sheetIndex+1, so sheet index 0 writes the file for sheet 1,
                // matching the names the main page looks up.
                String fileName = new StringBuilder("sheet").append(SheetNumbers.pad(pageWriter.sheetIndex + 1)).append(".htm").toString();
                LoadRequest loadRequest = new LoadRequest();
                RenderContext pageContext = pageWriter.context;
                loadRequest.path = pageContext.resolvePath(fileName);
                pageContext.outputs.open(loadRequest);
                ByteSource stream = loadRequest.openStream();
                pageContext.exportSettings.getClass();
                CharsetCodec buffer = CharsetCodec.utf8();
                Handler2 handler = new Handler2(stream, buffer);
                // The href is recorded under the plain file name, and writeHtml's lookups for this
                // sheet then use it instead of resolvePath.
                pageContext.fileNames.put(fileName, pageContext.hrefOf(loadRequest));
                // With alpha 255 the page gets a full document wrapper; any other value writes
                // only the body into the file.
                if (pageWriter.options.alpha == 255) {
                    handler.writeText("<!doctype html public \"-//w3c//dtd xhtml 1.0 transitional//en\" \"http://www.w3.org/tr/xhtml1/dtd/xhtml1-transitional.dtd\">");
                    handler.writeNewline();
                    handler.writeHtmlOpen(true, pageWriter.sheet.isRightToLeft());
                    handler.writeNewline();
                    handler.writeHead();
                    handler.writeMetaHeader(false);
                    // The ../ prefix resolves the main file one folder above the sheet page. Both
                    // the redirect script and the tab strip rely on this Main-File link.
                    if (pageWriter.context.mainFileName != null) {
                        handler.writeLine(new StringBuilder("<link id=\"Main-File\" rel=\"Main-File\" href=\"../").append(pageWriter.context.mainFileName)
                                .append("\">").toString());
                    }
                    if ((String) pageWriter.context.fileNames.get("filelist.xml") != null) {
                        pageWriter.context.exportSettings.getClass();
                    }
                    handler.writeLine("<link rel=\"File-List\" href=\"filelist.xml\">");
                    handler.writeLine("<link rel=\"Edit-Time-Data\" href=\"editdata.mso\">");
                    options.getClass();
                    String path = loadRequest.path;
                    // These string arguments form a conditional style block that attaches the VML
                    // behaviour to elements with the v, o and x prefixes and to the shape class.
                    d_2.h(handler, "<!--[if !mso]>", "<style>",
                            "v\\\\:* {behavior:url(#default#VML);}", "o\\\\:* {behavior:url(#default#VML);}");
                    d_2.h(handler, "x\\\\:* {behavior:url(#default#VML);}",
                            ".shape {behavior:url(#default#VML);}", "</style>", "<![endif]-->");
                    // For format 17, a conditional base element sets the page's base href to the
                    // target's baseUrl followed by this page's path.
                    if (pageWriter.context.exportSettings.format == 17) {
                        String baseHref = pageWriter.context.target.baseUrl + path;
                        handler.writeLine("<![if IE]>");
                        handler.writeLine("<base href=\"" + baseHref + "\">");
                        handler.writeLine("<![endif]>");
                    }
                    String sheetFile = new StringBuilder("sheet").append(SheetNumbers.pad(pageWriter.sheetIndex + 1)).append(".htm").toString();
                    if ((String) pageWriter.context.fileNames.get(sheetFile) != null) {
                        pageWriter.context.exportSettings.getClass();
                    }
                    handler.writeLine("<link rel=\"Stylesheet\" href=\"stylesheet.css\">");
                    pageWriter.context.exportSettings.getClass();
                    // The per-page style block uses the same tableId scoping rule as the main
                    // page, followed by this page's own styles.
                    handler.writeLine("<style>");
                    handler.writeLine("<!--");
                    handler.writeText(StringUtil.isEmpty(pageWriter.context.exportSettings.tableId) ? "table"
                            : new StringBuilder("table#").append(pageWriter.context.exportSettings.tableId).toString());
                    handler.writeLine(" {mso-displayed-decimal-separator:\"\\.\";");
                    handler.writeLine(" mso-displayed-thousand-separator:\"\\,\";}");
                    pageWriter.writeStyles(handler);
                    Worksheet2 sheet = pageWriter.sheet;
                    if (sheet != null && sheet.hasDrawings()) {
                        pageWriter.context.exportSettings.getClass();
                    }
                    handler.writeLine("-->");
                    handler.writeLine("</style>");
                    RenderContext mainContext = pageWriter.context;
                    // The tab-sync script is written only when a main file exists. It reloads the
                    // main file when the page is opened outside the frSheet frame. Otherwise it
                    // polls every 150 ms until both the parent and the tab frame have finished
                    // loading, then highlights this page's tab.
                    if (mainContext.mainFileName != null) {
                        mainContext.exportSettings.getClass();
                        handler.writeLine("<![if !supportTabStrip]>");
                        handler.writeLine("<script language=\"JavaScript\">");
                        handler.writeLine("<!--");
                        d_2.h(handler, "function fnUpdateTabs()", " {",
                                "  if (parent.window.g_iIEVer>=4) {", "   if (parent.document.readyState==\"complete\"");
                        handler.writeLine("    && parent.frames['frTabs'].document.readyState==\"complete\")");
                        handler.writeLine("   parent.fnSetActiveSheet(" + NumberParser.format(pageWriter.sheetIndex) + ");");
                        handler.writeLine("  else");
                        handler.writeLine("   window.setTimeout(\"fnUpdateTabs();\",150);");
                        handler.writeLine(" }");
                        handler.writeLine("}");
                        handler.writeLine("");
                        handler.writeLine("if (window.name!=\"frSheet\")");
                        handler.writeLine(" window.location.replace(\"../" + pageWriter.context.mainFileName + "\");");
                        handler.writeLine("else");
                        handler.writeLine(" fnUpdateTabs();");
                        handler.writeLine("//-->");
                        handler.writeLine("</script>");
                        pageWriter.context.exportSettings.getClass();
                        handler.writeLine("<![endif]>");
                    }
                    // This check reads excelXml from options, the instance-wide options object,
                    // which is the same one assigned to pageWriter.options.
                    if (options.excelXml) {
                        handler.writeLine("<!--[if gte mso 9]><xml>");
                        pageWriter.writeWorksheetOptions(handler);
                        pageWriter.writeWorksheetData(handler);
                        handler.writeLine("</xml><![endif]-->");
                    }
                    handler.writeLine("</head>");
                    handler.writeNewline();
                }
                // The body is written for every page, whatever alpha is; only the wrapper around
                // it depends on alpha 255.
                pageWriter.writeBody(handler, options);
                if (pageWriter.options.alpha == 255) {
                    handler.writeNewline();
                    handler.writeHtmlClose();
                    handler.writeNewline();
                }
                // Finishing the handler before closing the request lets all buffered text reach
                // the stream.
                handler.finish();
                pageWriter.context.outputs.close(loadRequest);
            }
            ++i;
        }
        if (renderContext.framed) {
            LoadRequest loadRequest = new LoadRequest();
            // The stylesheet is written once after all pages, so it includes every style the pages
            // added.
            Handler2 styleHandler = ((RenderContext) this.payload).openStylesheet(loadRequest);
            new StyleWriter((RenderContext) this.payload).writeAll(styleHandler);
            ((RenderContext) this.payload).outputs.close(loadRequest);
            RenderContext renderContext2 = (RenderContext) this.payload;
            // The tab strip is written as its own page, and its href is recorded so the main
            // frameset can link to it.
            LoadRequest tabsRequest = new LoadRequest();
            tabsRequest.path = renderContext2.resolvePath("tabstrip.htm");
            renderContext2.outputs.open(tabsRequest);
            ByteSource stream = tabsRequest.openStream();
            renderContext2.exportSettings.getClass();
            CharsetCodec buffer = CharsetCodec.utf8();
            Handler2 handler = new Handler2(stream, buffer);
            // Recording tabstrip.htm here must happen before writeHtml builds the frameset's tab
            // frame from this entry.
            renderContext2.fileNames.put("tabstrip.htm", renderContext2.hrefOf(tabsRequest));
            handler.writeText("<html>");
            handler.writeLine("<head>");
            handler.writeLine("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
            handler.writeLine("<meta name=\"ProgId\" content=\"Excel.Sheet\">");
            handler.writeLine("<meta name=\"Generator\" content=\"Microsoft Excel 11\">");
            if (renderContext2.mainFileName != null) {
                handler.writeLine(new StringBuilder("<link id=\"Main-File\" rel=\"Main-File\" href=\"../").append(renderContext2.mainFileName).append("\">")
                        .toString());
            }
            // The script sends any window not named frTabs to the Main-File link's href. That link
            // exists only when mainFileName is non-null.
            d_2.h(handler, "", "<script language=\"JavaScript\">", "<!--",
                    "if (window.name!=\"frTabs\")");
            d_2.h(handler, " window.location.replace(document.all.item(\"Main-File\").href);",
                    "//-->", "</script>", "<style>");
            d_2.h(handler, "<!--", "A {", "    text-decoration:none;", "    color:#000000;");
            d_2.h(handler, "    font-size:9pt;", "}", "-->", "</style>");
            d_2.h(handler, "</head>", "<body topmargin='0' leftmargin='0' bgcolor=\"#808080\">",
                    "<table border='0' cellspacing='1'>", " <tr>");
            // Hidden sheets appear in the tab strip only when includeHiddenSheets is set. The file
            // number comes from the sheet's position j plus 1.
            for (int j = 0; j < renderContext2.sheets.length; j++) {
                Worksheet2 sheet = renderContext2.sheets[j];
                if (sheet.isVisible() || renderContext2.exportSettings.includeHiddenSheets) {
                    handler.writeText(" <td bgcolor=\"#FFFFFF\" nowrap=\"nowrap\"");
                    handler.writeText("><b><small><small>&nbsp;");
                    renderContext2.exportSettings.getClass();
                    String sheetFile = "sheet" + SheetNumbers.pad(j + 1) + ".htm";
                    if ((String) renderContext2.fileNames.get(sheetFile) != null) {
                        renderContext2.exportSettings.getClass();
                    }
                    // Tab links use the bare file name, not the href recorded in fileNames, and
                    // open in the frSheet frame.
                    handler.writeText("<a href=\"" + sheetFile + "\" target=\"frSheet\">");
                    handler.writeText("<font face=\"Arial\" color=\"#000000\">" + escapeHtml(sheet.name)
                            + "</font></a>&nbsp;</small></small></b></td>");
                }
            }
            handler.writeNewline();
            handler.writeLine(" </tr>");
            handler.writeLine("</table>");
            handler.writeLine("</body>");
            handler.writeLine("</html>");
            handler.writeNewline();
            handler.finish();
            renderContext2.outputs.close(tabsRequest);
        }
        // ExportWriter with mode 1 runs its completion step after the sheet pages, stylesheet and
        // tab strip are written and before the main page.
        new ExportWriter(1, (RenderContext) this.payload).complete();
        this.writeHtml(byteSource);
        // Sheets appended during export are cut back to the count taken at the start. For example,
        // 3 sheets before and 4 after calls truncate(3).
        if (sheetCount < ((RenderContext) this.payload).workbook.sheets.getSheetCount()) {
            ((RenderContext) this.payload).workbook.sheets.truncate(sheetCount);
        }
        ((RenderContext) this.payload).workbook.settings.colorIndex = colorIndex;
    }

    /**
     * Escapes the five HTML-special characters and leaves all others unchanged. For example, Q&A
     * <1> becomes Q&amp;A &lt;1&gt;. A null argument returns null rather than throwing.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The builder starts at the input length. Every replaced character grows the result beyond
        // that size.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    public final void onEvent(final Object o) {
        // Any non-null argument that is not a ResultHolder fails this cast with a
        // ClassCastException.
        final ResultHolder resultHolder = (ResultHolder) o;
        switch (kind) {
            default: break;
            case 7:
                break;
        }
    }

    /**
     * Shows the interstitial through the adapter held in extra. It first sets immersive mode, then
     * chooses the call from the renderer's version code. Every adapter failure is wrapped in
     * AdapterCallException and caught once at the outer level, where it is logged and rethrown as
     * AdShowException carrying the original cause.
     */
    @Override
    public final void show(final boolean immersive, final Context context, final ShowListener listener) throws AdShowException {
        final InterstitialRenderer renderer = (InterstitialRenderer) this.payload;
        final AdapterHolder holder = (AdapterHolder) this.extra;
        try {
            AdapterWrapper adapter = (AdapterWrapper) holder.adapter;
            try {
                adapter.delegate.setImmersiveMode(immersive);
            } catch (Throwable e) {
                throw new AdapterCallException(e);
            }
            // Version codes below the configured contextShowMinVersion flag use the call without a
            // context. For example, with a minimum of 5, version 4 calls showInterstitial, and
            // version 5 passes the context wrapped in a BoxedObject.
            int versionCode = renderer.params.versionCode;
            Flag flag = Flags.contextShowMinVersion;
            if (versionCode < ((Integer) ConfigRegistry.instance.flags.get(flag)).intValue()) {
                AdapterWrapper adapter2 = (AdapterWrapper) holder.adapter;
                try {
                    adapter2.delegate.showInterstitial();
                } catch (Throwable e) {
                    throw new AdapterCallException(e);
                }
            } else {
                AdapterWrapper adapter2 = (AdapterWrapper) holder.adapter;
                try {
                    adapter2.delegate.showInterstitialIn(new BoxedObject<>(context));
                } catch (Throwable e) {
                    throw new AdapterCallException(e);
                }
            }
        } catch (final AdapterCallException ex) {
            // Only the original cause is passed on, so callers see the adapter's own exception
            // rather than the wrapper.
            AdLog.error("Cannot show interstitial.");
            throw new AdShowException(ex.getCause());
        }
    }

    /**
     * Builds any role directly. The caller must pass a payload and extra of the types the intended
     * methods cast to.
     */
    public ExcelHtmlWriter(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Role 4: the PendingResult becomes payload and the DocUtils becomes extra. create() builds
     * this role with fresh instances of both.
     */
    public ExcelHtmlWriter(final DocUtils docUtils, final PendingResult pendingResult) {
        this.kind = 4;
        this.extra = docUtils;
        this.payload = pendingResult;
    }

    /**
     * Role 2 stores the pivot table in extra and the fixed string "0" as payload.
     */
    public ExcelHtmlWriter(final PivotTable2 pivotTable2) {
        this.kind = 2;
        this.payload = "0";
        this.extra = pivotTable2;
    }

    /**
     * Export role 0. Options that are already HtmlSaveOptions are used as given; anything else,
     * null included since isInstance is false for null, is wrapped in a new HtmlSaveOptions. extra
     * must be set before the RenderContext is built, because the context takes both the options
     * and their output.
     */
    public ExcelHtmlWriter(final Workbook2 workbook2, final CopyableOptions copyableOptions) {
        this.kind = 0;
        this.payload = null;
        final Object o = this.extra = (HtmlSaveOptions.class.isInstance(copyableOptions) ? copyableOptions : null);
        if (o == null) {
            this.extra = new HtmlSaveOptions(copyableOptions);
        }
        this.payload = new RenderContext(workbook2, ((HtmlSaveOptions) this.extra).output, (HtmlSaveOptions) this.extra);
    }

    public ExcelHtmlWriter(final DocumentView documentView) {
        this.kind = 1;
        this.payload = documentView;
        // Role 1 stores the same ExportAdapter in both extra and the public adapter field. This
        // constructor is the only one that assigns adapter.
        this.extra = this.adapter = new ExportAdapter(documentView);
    }

    public static ExcelHtmlWriter create() {
        return new ExcelHtmlWriter(new DocUtils(), new PendingResult());
    }

    @Override
    public final void onSuccess(final Object o) {
    }

    /**
     * The item is marked as not in use before it is handed to the recycler, so the recycler
     * receives it already released.
     */
    @Override
    public final void onFailure(final Throwable t) {
        final ItemRecycler recycler = (ItemRecycler) this.payload;
        final RecyclableItem item = (RecyclableItem) this.extra;
        item.setInUse(false);
        recycler.recycle(item);
    }

    /**
     * Disposes the render context at most once: after the first call payload is null and the
     * dispose step is skipped. extra is cleared each time.
     */
    @Override
    public final void dispose() {
        if ((RenderContext) this.payload != null) {
            ((RenderContext) this.payload).dispose();
            this.payload = null;
        }
        this.extra = null;
    }

    /**
     * Does exactly the same as dispose, so either method releases the context and a later call of
     * the other does nothing more.
     */
    @Override
    public final void flush() {
        if ((RenderContext) this.payload != null) {
            ((RenderContext) this.payload).dispose();
            this.payload = null;
        }
        this.extra = null;
    }

    /**
     * Returns a map from module name to entry. Names missing from the registry get no key, and
     * entries whose names are not in the list are ignored.
     */
    @Override
    public final Object get() {
        final ModuleRegistry registry = (ModuleRegistry) this.payload;
        final List names = (List) this.extra;
        final HashMap<String, ModuleEntry> hashMap = new HashMap<String, ModuleEntry>();
        // keeps the highest version of each requested module
        for (final ModuleEntry entry : registry.entries.values()) {
            final String name = entry.descriptor.name;
            if (names.contains(name)) {
                final ModuleEntry previous = hashMap.get(name);
                // An absent entry counts as version -1, so the first entry with version 0 or more
                // is stored. A later entry replaces it only with a strictly higher version:
                // versions 2 then 5 keep 5, while two entries with version 5 keep the first one
                // seen.
                if ((previous == null ? -1 : previous.version) < entry.version) {
                    hashMap.put(name, entry);
                }
            }
        }
        return hashMap;
    }

    /** A document view's colour scheme (kind 1); also held in extra. */
    public ExportAdapter adapter;
}
