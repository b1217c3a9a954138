/*
 * Turns SVG bytes into a drawable node tree: convertSvg reads the XML into a tree of SvgElement
 * objects under a synthetic "root" element, then runs whole-tree passes in a fixed order before
 * rendering. The passes collect CSS rules, then handle attribute inheritance and class styling,
 * linked styles, @font-face loading and per-tag defaults. Rendering walks the tree with
 * renderChildren, which handles defs, clip paths and use references, and renderElement, which
 * draws one element by its NAME_TABLE index into a ShapePath group while widening a shared bounds
 * rectangle. Several maps live on the instance and persist between calls: cssRules, hrefTargets,
 * the painter's id lookup and clipPathDefs, the text cursor and fonts on textRenderer, and filter
 * results. The finished ShapePath is shifted so the bounds start at the origin and wrapped in a
 * PointNode of the bounds' size.
 */
package app.shape;

import app.anim.AnimUtil;
import app.text.BuilderUtil;
import app.core.Disposable;
import app.export2.CacheHolder;
import data.ByteHolder;
import app.pdf.CommentShape;
import app.pdf.Base64FontSource;
import app.pdf.DrawingNode;
import app.pdf.DrawingUtils;
import app.pdf.PathBuilder;
import app.pdf.FontDataFile;
import app.pdf.FontCatalog;
import app.pdf.PointList;
import app.shape.PathShape;
import app.pdf.PointNode;
import app.pdf.Group;
import app.pdf.ShapePath;
import app.pdf.TextBox;
import app.chart2.NameUtil;
import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.chart.geom.ImageCodec;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.locale.Locale2;
import app.io.ByteStream;
import app.io.FileInfo;
import app.match.MatchList;
import app.matching.MatchItem;
import app.paint.Transform;
import app.regex.RegexPattern;
import app.regex.RegexMatcher;
import strings.NumberText;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.util.ListUtil;
import support.StyleSheetCollection;
import app.office.util.OfficeMathUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * convertSvg passes this instance as the Markable argument when rendering starts, so style and
 * text code receive it unless another Markable is handed to renderChildren directly.
 */
public final class SvgRenderer implements Disposable, Markable {
    // Indices 1-16 are element names, 17-21 attribute names.
    public static final StringIndex NAME_TABLE = new StringIndex("", "circle", "ellipse", "image", "line", "foreignObject", "path",
            "polygon", "polyline", "rect", "rawText", "text", "tspan", "altGlyph", "use", "symbol", "feBlend", "", "",
            "width", "height", "xlink:href");
    /**
     * Filter primitives keyed by their result attribute, filled and read by the use case of
     * renderElement. Because this is an instance field, a later primitive with the same result
     * name replaces an earlier one, also across documents rendered by the same instance.
     */
    public HashMap results = new HashMap<>();
    /**
     * Selector text mapped to its declaration block, filled by collectStyleRules, where the first
     * block seen for a selector is kept; resolveAttributes reads it to expand class attributes, so
     * collectStyleRules has to run first.
     */
    public CacheHolder cssRules = new CacheHolder();
    public StyleSheetCollection styleSheets = new StyleSheetCollection();
    /**
     * Maps an element id, without its leading '#', to the live attribute map of the svg or use
     * element that referenced it; resolveAttributes writes entries and later copies from them into
     * the referenced element.
     */
    public HashMap hrefTargets = new HashMap<>();
    /**
     * Fallback viewport size for an svg element whose width or height does not settle the
     * viewport; a zero dimension here makes renderChildren use the right or bottom edge of the
     * drawn bounds instead.
     */
    public Size3 defaultViewport = Size3.zero();
    /**
     * One resolver instance is shared by the transform parser, painter and text renderer through
     * the constructor, and renderChildren sets its originX and originY from a viewBox, so that
     * state is visible to all of them.
     */
    public LengthResolver lengthResolver;
    public TransformParser transformParser;
    /**
     * Its styleApplier.gradients map serves as the id lookup for every registered element, not
     * just gradients: renderElement adds each element under its id, and use, filter and tref
     * handling read from it.
     */
    public ShapeConverter painter;
    public final FontCatalog fontRegistry;
    /**
     * Holds the text cursor (advance, offsetY, glyphOffset) that text and tspan elements set and
     * text runs move forward, plus the SVG fonts and glyph references collected from defs.
     */
    public SvgTextRenderer textRenderer;
    /**
     * Tag name mapped to the handler that lists default attribute names, filled lazily by
     * assignDefaultAttributes; tags without a table entry share the "default-element" entry.
     */
    public HashMap elementHandlers;

    /**
     * Pushes one property from an element into its direct children only; deeper levels receive it
     * because resolveAttributes recurses and calls this again for each child with that child's
     * merged attributes. Transform values are prepended to the child's own list, other names
     * except clip-path are copied only when the child lacks them, and the two bounding-box sizes
     * always overwrite the child's values.
     */
    public static void applyStyleProperty(SvgElement svgElement, String name, String value) {
        for (Object key : svgElement.children.keySet()) {
            SvgElement child = (SvgElement) svgElement.children.get(key);
            if ("transform".equals(name)) {
                if (child.attributes.containsKey("transform")) {
                    String childTransform = StringUtil2.asString(child.attributes.get("transform"));
                    // The parent's transform goes in front, so parent "translate(5,0)" and child
                    // "scale(2)" become "translate(5,0) scale(2)", keeping the parent's transform
                    // outermost as SVG transform-list order requires.
                    child.attributes.put(name, value + " " + childTransform);
                } else {
                    child.attributes.put(name, value);
                }
            } else if (!"".equals(name) && !"".equals(name) ? !"clip-path".equals(name) && !child.attributes.containsKey(name)
                    : ("".equals(svgElement.tagName) || "svg".equals(svgElement.tagName) || "symbol".equals(svgElement.tagName) || "image".equals(svgElement.tagName))
                    && !child.attributes.containsKey(name)) {
                // A child's own value is never overwritten here, so the nearest ancestor's value
                // wins over farther ones.
                child.attributes.put(name, value);
            }
            // These two entries overwrite whatever the child holds; a viewport child with its own
            // width or height sets them again from those when resolveAttributes reaches it.
            if ("bounding-box-width".equals(name)) {
                child.attributes.put("bounding-box-width", value);
            }
            if ("bounding-box-height".equals(name)) {
                child.attributes.put("bounding-box-height", value);
            }
        }
    }

    /**
     * Recursive pre-render pass that fills each element's attribute map from three sources, in
     * this order: attributes from a referring svg or use element, declarations of matching class
     * rules, and properties pushed down from ancestors through applyStyleProperty. Values an
     * element already holds are kept in the first two steps, so explicit attributes beat class
     * rules. The viewport array is only handed on to the recursive calls.
     */
    public final void resolveAttributes(SvgElement svgElement, Size3[] viewport) {
        // A defs subtree is left untouched, so definitions keep only their own attributes until
        // renderChildren resolves a copy made for a use element.
        if ("defs".equals(svgElement.tagName)) {
            return;
        }
        // Only svg and use elements pointing at a local fragment are recorded; for
        // xlink:href="#star" the key is "star" and the value is the referring element's attribute
        // map object itself.
        if (svgElement.attributes.containsKey("xlink:href")) {
            String href = StringUtil2.asString(svgElement.attributes.get("xlink:href"));
            if (isViewportElement(svgElement.tagName) && href.startsWith("#")) {
                String targetId = StringUtil.dropFirst(href);
                this.hrefTargets.put(targetId, svgElement.attributes);
            }
        }
        // The referenced element picks up every attribute of its referrer that it does not already
        // have. Only referrers already visited by this depth-first walk have been recorded, so an
        // element that comes before the element pointing at it receives nothing here.
        if (svgElement.attributes.containsKey("")) {
            String id = StringUtil2.asString(svgElement.attributes.get(""));
            if (this.hrefTargets.containsKey(id)) {
                HashMap referrer = (HashMap) this.hrefTargets.get(id);
                for (Object key : referrer.keySet()) {
                    String value = (String) referrer.get(key);
                    if (!svgElement.attributes.containsKey(StringUtil2.asString(key))) {
                        svgElement.attributes.put(StringUtil2.asString(key), value);
                    }
                }
            }
        }
        // A viewport element's own width and height become its bounding-box sizes, replacing any
        // that an ancestor pushed down earlier in the walk.
        if (svgElement.attributes.containsKey("width") && isViewportElement(svgElement.tagName)) {
            HashMap attributes = svgElement.attributes;
            attributes.put("bounding-box-width", StringUtil2.asString(attributes.get("width")));
        }
        if (svgElement.attributes.containsKey("height") && isViewportElement(svgElement.tagName)) {
            HashMap attributes = svgElement.attributes;
            attributes.put("bounding-box-height", StringUtil2.asString(attributes.get("height")));
        }
        // Giving such text an explicit fill entry keeps assignDefaultAttributes from supplying
        // one, since that pass only adds names that are absent.
        if ("text".equals(svgElement.tagName) && !svgElement.attributes.containsKey("") && !svgElement.attributes.containsKey("fill") && !svgElement.attributes.containsKey("stroke")) {
            svgElement.attributes.put("fill", "");
        }
        // The class value is split on spaces, and each name is compared case-insensitively against
        // every comma-separated part of each rule whose selector text begins with '.'. For
        // class="a b" and a rule ".b, .c", the trimmed part ".b" matches and that rule's block
        // joins declarations. Selectors not starting with '.', such as "rect.b" or "g, .b", are
        // passed over entirely.
        if (svgElement.attributes.containsKey("class")) {
            CacheHolder rules = this.cssRules;
            String classValue = (String) svgElement.attributes.get("class");
            String[] classNames = StringUtil.split(' ', classValue);
            String declarations = "";
            for (Object selectorKey : ((HashMap) rules.rules).keySet()) {
                String selector = StringUtil2.asString(selectorKey);
                String[] selectors = StringUtil.split(',', selector);
                if (selector.startsWith(".")) {
                    int length = classNames.length;
                    for (int i = 0; i < length; i++) {
                        String classSelector = StringUtil.format(".{0}", classNames[i].trim());
                        for (String part : selectors) {
                            if (StringUtil.equalsIgnoreCase(StringUtil.replace(part, ",", "").trim(), classSelector)) {
                                declarations = com.itextpdf.text.pdf.a_2.appendBoth(DrawingUtils.newBuilder(declarations), (String) ((HashMap) rules.rules).get(selectorKey), ";");
                            }
                        }
                    }
                }
            }
            // Each declaration is split on ';' and then on ':'; only the first two pieces are
            // used, so an entry without a colon is ignored and a value that itself contains a
            // colon is cut at that colon.
            String[] entries = OfficeMathUtil.splitByAny(declarations, new String[]{";"});
            for (String entry : entries) {
                String[] parts = OfficeMathUtil.splitByAny(entry, new String[]{":"});
                if (parts.length >= 2) {
                    String property = parts[0].trim();
                    String value = parts[1].trim();
                    // Class declarations only fill gaps, so an attribute written on the element
                    // keeps its value.
                    if (!svgElement.attributes.containsKey(property)) {
                        svgElement.attributes.put(property, value);
                    }
                    // Both the list and the property are wrapped in commas, so only whole names
                    // match: "x" searches for ",x," and is not found inside ",rx,", while "fill"
                    // is found. Matched properties are also pushed to the children.
                    if (CommentShape.containsIgnoreCase(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,",
                            "," + property + ",")) {
                        applyStyleProperty(svgElement, property, value);
                    }
                }
            }
        }
        // Every inheritable attribute of this element, including those just added from referrers
        // and class rules, is pushed to the children. applyStyleProperty writes only into the
        // children's maps, so iterating this map while it runs is unaffected.
        for (Object key : svgElement.attributes.keySet()) {
            String name = StringUtil2.asString(key);
            String value = (String) svgElement.attributes.get(key);
            if ("style".equals(name)) {
                String[] entries = OfficeMathUtil.splitByAny("", new String[]{";"});
                for (String entry : entries) {
                    String[] parts = OfficeMathUtil.splitByAny(entry, new String[]{":"});
                    if (parts.length >= 2) {
                        String property = parts[0].trim();
                        String propertyValue = parts[1].trim();
                        if (CommentShape.containsIgnoreCase(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,",
                                "," + property + ",")) {
                            applyStyleProperty(svgElement, property, propertyValue);
                        }
                    }
                }
                // The style attribute itself is never checked against the inheritable list below.
                continue;
            }
            if (CommentShape.containsIgnoreCase(",x,y,width,height,fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,",
                    "," + name + ",")) {
                applyStyleProperty(svgElement, name, value);
            }
        }
        // Recursion comes after this element's properties have been pushed, so each child passes
        // on what it inherited along with its own values.
        for (Object key : svgElement.children.keySet()) {
            resolveAttributes((SvgElement) svgElement.children.get(key), viewport);
        }
    }

    /**
     * Parses the bytes into an element tree, resolves and defaults its attributes, then renders
     * it; returns null when the drawn bounds have zero width or height. Parsing stops at the first
     * exception, and the part of the tree built by then is still processed. pageSize is only
     * forwarded to renderChildren.
     */
    public final PointNode convertSvg(byte[] data, Size2 pageSize) {
        ByteStream stream = new ByteStream(data, true);
        XmlReader reader = new XmlReader(stream);
        PointNode result = null;
        SvgElement root = null;
        try {
            HashMap rootAttributes = new HashMap<>();
            root = new SvgElement("root", rootAttributes, null);
            // The stack holds the chain of open elements; its top is the parent for every node
            // read, starting with the synthetic root.
            Stack stack = new Stack<>();
            stack.push(root);
            while (reader.read()) {
                HashMap attributes = new HashMap<>();
                // Attribute names go into the map as the reader reports them, except "xlinkhref",
                // which is stored as "xlink:href" so every later lookup can use that one key. A
                // style attribute is kept and also expanded into the same map by
                // StyleParser.parseStyle.
                if (reader.hasAttributes()) {
                    String style = "";
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        reader.moveToNextAttribute();
                        if ("xlinkhref".equals(reader.current.name)) {
                            attributes.put("xlink:href", reader.current.value);
                        } else {
                            if ("style".equals(reader.current.name)) {
                                style = reader.getAttribute("style");
                            }
                            attributes.put(reader.current.name, reader.current.value);
                        }
                    }
                    if (!StringUtil.isEmpty(style)) {
                        StyleParser.parseStyle(style, attributes);
                    }
                    // Moves the reader from its last attribute back to the element, so the index
                    // and name read below describe the node rather than an attribute.
                    reader.moveToElement();
                }
                int nodeType = reader.current.index;
                // Nodes with these type codes become leaf elements carrying the reader's value as
                // text; collectStyleRules and loadFontFaces read that text from the children of
                // style elements.
                if (nodeType == 3 || nodeType == 0 || nodeType == 8) {
                    SvgElement parent = (SvgElement) stack.peek();
                    // Children are keyed by the map size at insertion, so keys run 0, 1, 2 in
                    // document order; renderChildren depends on this when it reads children.get(i)
                    // for each i below size.
                    int size = ((SvgElement) stack.peek()).children.size();
                    SvgElement textNode = new SvgElement(attributes, parent, size);
                    textNode.text = reader.current.value;
                    if ((reader.current.name == null || reader.current.name != null && !reader.current.name.equals("svg")) && (SvgElement) stack.peek() != null) {
                        ((SvgElement) stack.peek()).children.put(((SvgElement) stack.peek()).children.size(), textNode);
                    }
                }
                if (reader.current.index == XmlReader.ELEMENT) {
                    SvgElement element;
                    // A name whose ELEMENT_TABLE index is 0 becomes an ImageElement, whose
                    // constructor takes no child index.
                    if (StyleParser.ELEMENT_TABLE.indexOf(reader.current.name) != 0) {
                        String name = reader.current.name;
                        SvgElement parent = (SvgElement) stack.peek();
                        int size = ((SvgElement) stack.peek()).children.size();
                        element = new SvgElement(name, attributes, parent, size);
                    } else {
                        String name = reader.current.name;
                        SvgElement parent = (SvgElement) stack.peek();
                        element = new ImageElement(name, attributes, parent);
                    }
                    if ("svg".equals(element.tagName.toLowerCase())) {
                        for (Object key : element.attributes.keySet()) {
                            String value = (String) element.attributes.get(key);
                            if (!"".equals(value) && !"".equals(value)) {
                                continue;
                            }
                            "http://www.w3.org/2000/svg".equals(StringUtil2.asString(element.attributes.get(value)));
                            break;
                        }
                    }
                    ((SvgElement) stack.peek()).children.put(((SvgElement) stack.peek()).children.size(), element);
                    // Self-closing elements are not pushed, because no end tag arrives to pop
                    // them; nodes read afterwards go to the enclosing element.
                    if (!reader.isEmptyElement()) {
                        stack.push(element);
                    }
                }
                if (reader.current.index == XmlReader.END_ELEMENT && (reader.current.name == null || reader.current.name == null)) {
                    stack.pop();
                }
            }
        } catch (Exception ignored) {
        }
        // Order matters here. collectStyleRules must fill cssRules before resolveAttributes
        // expands class attributes. assignDefaultAttributes runs last, so it supplies only names
        // that the element, its referrers, class rules and ancestors left unset.
        collectStyleRules(root);
        ShapePath shapePath = new ShapePath();
        Size3 viewportSize = new Size3(0.0F, 0.0F);
        Rect2 bounds = new Rect2();
        // One-element arrays act as mutable holders, so renderChildren can change the viewport
        // size and replace the bounds rectangle, and this method reads the results back after the
        // call.
        Size3[] viewport = {viewportSize};
        resolveAttributes(root, viewport);
        Size3 resolvedViewport = viewport[0];
        loadLinkedStyles(root);
        loadFontFaces(root);
        assignDefaultAttributes(root);
        viewport[0] = resolvedViewport;
        Rect2[] boundsHolder = {bounds};
        renderChildren(root, shapePath, pageSize, viewport, boundsHolder, this);
        Rect2 finalBounds = boundsHolder[0];
        float width = finalBounds.width;
        // Both dimensions must be non-zero; an empty drawing, or one with no measurable extent,
        // yields null.
        if (width != 0.0F) {
            float height = finalBounds.height;
            if (height != 0.0F) {
                result = new PointNode(width, height);
                if (shapePath.matrix == null) {
                    shapePath.matrix = new Transform();
                }
                // Moving the content by minus the bounds' origin puts the drawing's top-left
                // corner at (0,0): bounds starting at (10,20) give translate(-10,-20), which
                // matches the PointNode sized to the bounds.
                shapePath.matrix.translate(-finalBounds.x, -finalBounds.y, 1);
                result.add(shapePath);
            }
        }
        return result;
    }

    /**
     * Gathers CSS text from style elements anywhere in the tree into cssRules. The text of all
     * children of a style element is concatenated and split into blocks, and each block is split
     * again; the first part, trimmed, is the selector and the second part the declarations. A
     * selector already present keeps its first block, so an earlier rule beats a later one with
     * the same selector text, and blocks with no second part are ignored.
     */
    public final void collectStyleRules(SvgElement svgElement) {
        if ("style".equals(svgElement.tagName)) {
            String css = "";
            for (Object key : svgElement.children.keySet()) {
                SvgElement child = (SvgElement) svgElement.children.get(key);
                css = DrawingUtils.newBuilder(css).append(child.text).toString();
            }
            CacheHolder rules = this.cssRules;
            String[] blocks = StringUtil.splitByChars(css, new char[]{});
            for (String block : blocks) {
                String[] parts = StringUtil.splitByChars(block, new char[]{});
                if (parts.length > 1 && !((HashMap) rules.rules).containsKey(parts[0].trim())) {
                    ((HashMap) rules.rules).put(parts[0].trim(), parts[1].trim());
                }
            }
        }
        // Recursion reaches style elements at any depth, including inside defs, which
        // resolveAttributes skips.
        for (Object key : svgElement.children.keySet()) {
            collectStyleRules((SvgElement) svgElement.children.get(key));
        }
    }

    /**
     * Renders the children of one element into shapePath, then, for an svg element, settles the
     * viewport size, applies the viewBox fit and maps the bounds through the group's matrix.
     * Children are visited by index. use references are expanded into prepared copies, defs are
     * harvested for fonts and definitions rather than drawn, and clipPath elements are stored.
     * Everything else is drawn by renderElement, followed by a recursive call for its own
     * children.
     */
    public final void renderChildren(SvgElement svgElement, ShapePath shapePath, Size2 pageSize, Size3[] viewport, Rect2[] bounds, Markable markable) {
        // The svg style attribute is parsed once into cssProperties, and a non-empty map skips
        // this on a later pass. All spaces, tabs and line breaks are removed first, so "fill:
        // red;\n stroke: blue" becomes "fill:red;stroke:blue"; spaces inside values go too,
        // turning "Times New Roman" into "TimesNewRoman".
        if ("svg".equals(svgElement.tagName) && svgElement.attributes.containsKey("style") && svgElement.cssProperties.size() == 0) {
            String[] declarations = OfficeMathUtil.splitByAny(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil2.asString(svgElement.attributes.get("style")), " ", ""), "\r",
                    ""), "\n", ""), "\t", ""), new String[]{";"});
            for (String declaration : declarations) {
                String[] parts = StringUtil.split(':', declaration);
                // For a property repeated in the style, the first declaration wins.
                if (parts.length > 1 && !svgElement.cssProperties.containsKey(parts[0].trim())) {
                    svgElement.cssProperties.put(parts[0].trim(), parts[1].trim());
                }
            }
            // For an absolutely positioned svg, left and top are passed to the resolver's
            // parseLength together with their property names.
            if (svgElement.cssProperties.containsKey("position") && "absolute".equals(StringUtil2.asString(svgElement.cssProperties.get("position")))) {
                if (svgElement.cssProperties.containsKey("left")) {
                    this.lengthResolver.parseLength(StringUtil2.asString(svgElement.cssProperties.get("left")), "left", svgElement);
                }
                if (svgElement.cssProperties.containsKey("top")) {
                    this.lengthResolver.parseLength(StringUtil2.asString(svgElement.cssProperties.get("top")), "top", svgElement);
                }
            }
        }
        // Reads children by integer index, relying on the 0 to size-1 keys the parser assigns.
        for (int i = 0; i < svgElement.children.size(); i++) {
            SvgElement child = (SvgElement) svgElement.children.get(i);
            // pattern elements, and elements whose visibility is hidden or collapse, are skipped
            // together with their whole subtree.
            if (!"pattern".equals(child.tagName) && (!child.attributes.containsKey("visibility") || !"hidden"
                    .equals(androidx.activity.n_2.toText(child.attributes.get("visibility")))
                    && !"collapse".equals(androidx.activity.n_2.toText(child.attributes.get("visibility"))))) {
                boolean fromUse;
                SvgElement target;
                // A use whose target id is registered is not drawn itself; a copy of the target is
                // drawn in its place. The copy is appended to the use element's children and
                // inherits the use's attributes, including the bounding-box sizes taken from the
                // use's width and height and its offset as an extra translate, before being
                // resolved.
                if ("use".equals(child.tagName) && child.attributes.containsKey("xlink:href")
                        && this.painter.styleApplier.gradients.containsKey(StringUtil.replace(StringUtil2.asString(child.attributes.get("xlink:href")), "#", ""))) {
                    String targetId = StringUtil.replace(StringUtil2.asString(child.attributes.get("xlink:href")), "#", "");
                    target = ((SvgElement) this.painter.styleApplier.gradients.get(targetId)).copy();
                    if ("rect".equals(target.tagName) && !target.attributes.containsKey("")) {
                        target.attributes.put("", "0");
                    }
                    if ("rect".equals(target.tagName) && !target.attributes.containsKey("")) {
                        target.attributes.put("", "0");
                    }
                    HashMap useChildren = child.children;
                    useChildren.put(useChildren.size(), target);
                    if (child.attributes.containsKey("width") && !child.attributes.containsKey("bounding-box-width")) {
                        HashMap attributes = child.attributes;
                        attributes.put("bounding-box-width", StringUtil2.asString(attributes.get("width")));
                    }
                    if (child.attributes.containsKey("height") && !child.attributes.containsKey("bounding-box-height")) {
                        HashMap attributes = child.attributes;
                        attributes.put("bounding-box-height", StringUtil2.asString(attributes.get("height")));
                    }
                    float offsetX;
                    if (child.attributes.containsKey("")) {
                        offsetX = AnimUtil.lengthOf(child.attributes, "", this.lengthResolver, "", svgElement);
                    } else {
                        offsetX = 0.0F;
                    }
                    float offsetY;
                    if (child.attributes.containsKey("")) {
                        offsetY = AnimUtil.lengthOf(child.attributes, "", this.lengthResolver, "", svgElement);
                    } else {
                        offsetY = 0.0F;
                    }
                    // A non-zero offset is appended after any existing transform, so
                    // transform="scale(2)" with offsets 5 and 10 becomes "scale(2) translate(5
                    // 10)"; the invariant locale keeps the decimal point, writing 2.5 rather than
                    // 2,5.
                    if (offsetX != 0.0F || offsetY != 0.0F) {
                        StringBuilder builder = DrawingUtils.newBuilder(" translate(");
                        Locale2 locale = Locale2.INVARIANT;
                        String translate = builder.append(NameUtil.formatFloat(offsetX, locale)).append(" ").append(NameUtil.formatFloat(offsetY, locale)).append(")")
                                .toString();
                        if (child.attributes.containsKey("transform")) {
                            translate = child.attributes.get("transform") + translate;
                        }
                        child.attributes.put("transform", translate);
                    }
                    // fill and stroke on the use replace those of the copy, while any other
                    // attribute of the use is copied only where the copy lacks it; a use with
                    // fill="red" over a target with fill="blue" draws red.
                    for (Object key : child.attributes.keySet()) {
                        String name = StringUtil2.asString(key);
                        if (!"".equals(name) && !"".equals(name)) {
                            if ("fill".equals(name) && target.attributes.containsKey(name)) {
                                target.attributes.remove(name);
                            }
                            if ("stroke".equals(name) && target.attributes.containsKey(name)) {
                                target.attributes.remove(name);
                            }
                            if (!target.attributes.containsKey(name)) {
                                target.attributes.put(name, (String) child.attributes.get(key));
                            }
                        }
                    }
                    // Resolving the copy pushes the merged attributes down into its children, so
                    // they inherit the use element's presentation values.
                    resolveAttributes(target, viewport);
                    fromUse = true;
                } else {
                    fromUse = false;
                    target = child;
                }
                if ("tref".equals(target.tagName) && target.attributes.containsKey("xlink:href")
                        && this.painter.styleApplier.gradients.containsKey(StringUtil.replace(StringUtil2.asString(target.attributes.get("xlink:href")), "#", ""))) {
                    return;
                }
                // clipPath elements, matched by exact name or case-insensitively, are not drawn;
                // the else branch stores them in painter.clipPathDefs for later clip building.
                if (!"clipPath".equals(target.tagName) && !StringUtil.equalsIgnoreCase(target.tagName, "clipPath".toLowerCase())) {
                    // Direct children of defs are not drawn. SVG fonts go to textRenderer.fonts
                    // and glyph-reference definitions go to textRenderer.glyphRefs. Other
                    // definitions carrying the attribute checked there go to clipPathDefs if they
                    // are clipPath elements, and to the painter's id lookup otherwise.
                    if ("defs".equals(target.tagName)) {
                        for (Object key : target.children.keySet()) {
                            SvgElement definition = (SvgElement) target.children.get(key);
                            if ("font".equals(definition.tagName)) {
                                // Builds an SVG font from font-face metadata and glyph children;
                                // only glyph and missing-glyph elements add outlines, and a font
                                // that ends up without a family name is not registered.
                                FontDefGroup font = new FontDefGroup();
                                for (Object glyphKey : definition.children.keySet()) {
                                    SvgElement glyph = (SvgElement) definition.children.get(glyphKey);
                                    if ("font-face".equals(glyph.tagName)) {
                                        if (glyph.attributes.containsKey("font-family")) {
                                            font.family = StringUtil2.asString(glyph.attributes.get("font-family"));
                                        }
                                        if (glyph.attributes.containsKey("units-per-em")) {
                                            font.unitsPerEm = StringUtil2.asString(glyph.attributes.get("units-per-em"));
                                        }
                                    }
                                    // A missing-glyph outline is stored under the literal key
                                    // "missing-glyph", while a glyph uses its unicode value; a
                                    // glyph without a unicode attribute gets an empty key and is
                                    // left out of glyphsByUnicode.
                                    boolean isGlyph = "glyph".equals(glyph.tagName);
                                    String unicodeKey = "missing-glyph";
                                    if (!isGlyph && !"missing-glyph".equals(glyph.tagName)) {
                                        continue;
                                    }
                                    String unicode = glyph.attributes.containsKey("unicode") ? StringUtil2.asString(glyph.attributes.get("unicode")) : "";
                                    String pathData;
                                    if (glyph.attributes.containsKey("")) {
                                        pathData = StringUtil2.asString(glyph.attributes.get(""));
                                    } else {
                                        pathData = "";
                                    }
                                    if (glyph.attributes.containsKey("")) {
                                        String glyphName = StringUtil2.asString(glyph.attributes.get(""));
                                        // Both glyph maps keep the first entry for a key, so a
                                        // later glyph with the same name or character is ignored.
                                        if (!StringUtil.isEmpty(glyphName) && !font.glyphsByName.containsKey(glyphName)) {
                                            font.glyphsByName.put(glyphName, pathData);
                                        }
                                    }
                                    if (!"missing-glyph".equals(glyph.tagName)) {
                                        unicodeKey = unicode;
                                    }
                                    if (!StringUtil.isEmpty(unicodeKey) && !font.glyphsByUnicode.containsKey(unicodeKey)) {
                                        font.glyphsByUnicode.put(unicodeKey, pathData);
                                    }
                                }
                                if (!StringUtil.isEmpty(font.family)) {
                                    this.textRenderer.fonts.put(font.family, font);
                                }
                            } else if (definition.attributes.containsKey("") && "".equals(definition.tagName)) {
                                // Each glyphRef child's href, with one leading '#' removed, is
                                // recorded in textRenderer.glyphRefs under the definition's
                                // attribute value, where altGlyph rendering looks it up; an
                                // existing entry is not replaced.
                                for (Object refKey : definition.children.keySet()) {
                                    SvgElement glyphRef = (SvgElement) definition.children.get(refKey);
                                    if ("glyphRef".equals(glyphRef.tagName)) {
                                        String href = StringUtil2.asString(glyphRef.attributes.get("xlink:href"));
                                        if (href.startsWith("#")) {
                                            href = StringUtil.dropFirst(href);
                                        }
                                        if (glyphRef.attributes.containsKey("xlink:href")
                                                && !this.textRenderer.glyphRefs.containsKey(StringUtil2.asString(definition.attributes.get("")))) {
                                            this.textRenderer.glyphRefs.put(StringUtil2.asString(definition.attributes.get("")), href);
                                        }
                                    }
                                }
                            } else if (definition.attributes.containsKey("")) {
                                ("clipPath".equals(definition.tagName) ? this.painter.clipPathDefs : this.painter.styleApplier.gradients).put(StringUtil2.asString(definition.attributes.get("")), definition);
                            }
                        }
                    } else if (!"style".equals(target.tagName)) {
                        Size3 currentViewport = viewport[0];
                        ShapePath group;
                        // In this branch the element gets its own group, so the clip built by
                        // buildClipPath covers the element and everything its children draw. The
                        // clip takes the element's transform, and the group then goes through
                        // StringUtil.applyAttributes with the element.
                        if (target.attributes.containsKey("clip-path") && "".equals(target.tagName)) {
                            HashMap attributes = target.attributes;
                            group = new ShapePath();
                            group.clip = this.painter.buildClipPath(target);
                            shapePath.add(group);
                            if (group.clip != null && attributes.containsKey("transform")) {
                                group.clip.matrix = this.transformParser.parseTransform(StringUtil2.asString(attributes.get("transform")));
                            }
                            StringUtil.applyAttributes(group, target);
                        } else {
                            group = shapePath;
                            // A throwaway ShapePath is run through applyAttributes only to read
                            // its enabled flag; when that is false, the element and its subtree
                            // are skipped.
                            if ("".equals(target.tagName)) {
                                DrawingNode probe = new ShapePath();
                                StringUtil.applyAttributes(probe, target);
                                if (!probe.enabled) {
                                    continue;
                                }
                            }
                        }
                        // The element is drawn before its children, so children paint on top, and
                        // both add to the same bounds.
                        renderElement(target, group, currentViewport, bounds, fromUse, markable);
                        renderChildren(target, group, pageSize, viewport, bounds, markable);
                    }
                } else {
                    this.painter.clipPathDefs.put((String) target.attributes.get(""), target);
                }
            }
        }
        // After its children, an svg element settles viewport[0]. A width attribute larger than
        // the current width replaces it. Otherwise a non-positive width falls back to
        // defaultViewport, and when that is 0 too, to the right edge of the drawn bounds: bounds
        // at x=10 with width 90 give 100. Height follows the same steps with y and height.
        if ("svg".equals(svgElement.tagName)) {
            widthResolved:
            {
                if (svgElement.attributes.containsKey("width")) {
                    float width = AnimUtil.lengthOf(svgElement.attributes, "width", this.lengthResolver, "width", svgElement);
                    Size3 current = viewport[0];
                    if (width > current.width) {
                        current.width = AnimUtil.lengthOf(svgElement.attributes, "width", this.lengthResolver, "width", svgElement);
                        break widthResolved;
                    }
                }
                Size3 fallback = viewport[0];
                if (fallback.width <= 0.0F) {
                    float width = this.defaultViewport.width;
                    if (0.0F == width) {
                        Rect2 area = bounds[0];
                        width = area.x + area.width;
                    }
                    fallback.width = width;
                }
            }
            heightResolved:
            {
                if (svgElement.attributes.containsKey("height")) {
                    float height = AnimUtil.lengthOf(svgElement.attributes, "height", this.lengthResolver, "height", svgElement);
                    Size3 current = viewport[0];
                    if (height > current.height) {
                        current.height = AnimUtil.lengthOf(svgElement.attributes, "height", this.lengthResolver, "height", svgElement);
                        break heightResolved;
                    }
                }
                Size3 fallback = viewport[0];
                if (fallback.height <= 0.0F) {
                    float height = this.defaultViewport.height;
                    if (0.0F == height) {
                        Rect2 area = bounds[0];
                        height = area.y + area.height;
                    }
                    fallback.height = height;
                }
            }
            // preserveAspectRatio defaults to "xMidYMid" when absent, and the viewBox is used only
            // when splitting it on spaces and commas yields exactly four values.
            if (svgElement.attributes.containsKey("viewBox")) {
                String aspectRatio = svgElement.attributes.containsKey("preserveAspectRatio") ? (String) svgElement.attributes.get("preserveAspectRatio")
                        : "xMidYMid";
                String[] viewBox = OfficeMathUtil.splitByAny(StringUtil2.asString(svgElement.attributes.get("viewBox")), new String[]{" ", ","});
                if (viewBox.length == 4) {
                    // The int cast truncates toward zero, so a minimum of "0.5" becomes 0 and
                    // "-1.5" becomes -1.
                    float minX = (int) this.lengthResolver.parseLength(viewBox[0], "", svgElement);
                    float minY = (int) this.lengthResolver.parseLength(viewBox[1], "", svgElement);
                    // The viewBox width and height are stored as originX and originY on the shared
                    // resolver, where later length parsing through that resolver can see them.
                    this.lengthResolver.originX = this.lengthResolver.parseLength(viewBox[2], "viewBox", svgElement);
                    this.lengthResolver.originY = this.lengthResolver.parseLength(viewBox[3], "viewBox", svgElement);
                    float viewBoxWidth = this.lengthResolver.originX;
                    float viewBoxHeight = this.lengthResolver.originY;
                    Size3 current = viewport[0];
                    float targetWidth = current.width;
                    // The fit transform is added only when the viewBox's right or bottom edge
                    // falls short of the viewport: viewBox "0 0 50 50" in a 100 by 100 viewport is
                    // fitted, while "0 0 200 200" in the same viewport adds no transform.
                    if (minX + viewBoxWidth < targetWidth || minY + viewBoxHeight < current.height) {
                        float[] box = {minX, minY, viewBoxWidth, viewBoxHeight};
                        float targetHeight = current.height;
                        Transform fit = TransformParser.computeViewBox(box, targetWidth, targetHeight, aspectRatio);
                        if (shapePath.matrix == null) {
                            shapePath.matrix = new Transform();
                        }
                        shapePath.matrix.multiply(fit, 1);
                    }
                }
            }
            // With a matrix present, the four corners of the bounds are transformed and their
            // enclosing rectangle replaces bounds[0], so the caller sees the bounds in the group's
            // outer coordinates; bounds (0,0,50,50) under a uniform scale of 2 become
            // (0,0,100,100).
            Transform transform = shapePath.matrix;
            if (transform != null) {
                FloatPoint[] corners = new FloatPoint[4];
                Rect2 area = bounds[0];
                float left = area.x;
                float top = area.y;
                corners[0] = new FloatPoint(left, top);
                Rect2 current = bounds[0];
                float x = current.x;
                float right = current.width + x;
                float y = current.y;
                corners[1] = new FloatPoint(right, y);
                float bottom = y + current.height;
                corners[2] = new FloatPoint(right, bottom);
                corners[3] = new FloatPoint(x, bottom);
                transform.transformPoints(corners);
                bounds[0] = OfficeMathUtil.boundsOf(corners);
            }
        }
    }

    /**
     * Draws one element into shapePath according to its NAME_TABLE index and widens bounds[0] by
     * what it drew. Before the switch, it registers the element in the painter's id lookup,
     * keeping the first element seen for an id. It returns at once when a media declaration in its
     * style names none of all, print and screen. The text cases share the cursor on textRenderer,
     * so the order in which text, tspan and character data are visited decides where each run
     * lands.
     */
    public final void renderElement(SvgElement svgElement, Group shapePath, Size3 viewport, Rect2[] bounds, boolean fromUse, Markable markable) {
        String lookupKey = "";
        // Every '#' is removed from the id before it is looked up and stored.
        if (svgElement.attributes.containsKey("")) {
            String id = StringUtil.replace(StringUtil2.asString(svgElement.attributes.get("")), "#", "");
            if (!this.painter.styleApplier.gradients.containsKey(id)) {
                this.painter.styleApplier.gradients.put(id, svgElement);
            }
        }
        if (svgElement.attributes.containsKey("style")) {
            String[] declarations = OfficeMathUtil.splitByAny(StringUtil2.asString(svgElement.attributes.get("style")), new String[]{";"});
            // A declaration without a colon gets an empty value, so a bare "media" entry also
            // stops the element from being drawn.
            for (String declaration : declarations) {
                String[] parts = OfficeMathUtil.splitByAny(declaration, new String[]{":"});
                String property = parts[0].trim();
                String value;
                if (parts.length > 1) {
                    value = parts[1].trim();
                } else {
                    value = "";
                }
                // Elements limited to other media are not drawn
                if ("media".equals(property) && !value.contains("all") && !value.contains("print") && !value.contains("screen")) {
                    return;
                }
            }
        }
        // Any index without a case, including the attribute-name positions of the table, draws
        // nothing.
        int elementType = NAME_TABLE.indexOf(svgElement.tagName);
        float offset = 0.0F;
        switch (elementType) {
            // The circle shape gets a clip when clip-path or view-clip-id is present, then its
            // transform and style. With a filter, the shape is handed to applyFilter instead of
            // being added here. Either way, its bounds are taken through its own matrix into
            // bounds[0].
            case 1:
                {
                    ShapeConverter converter = this.painter;
                    ShapePath shape = new ShapePath();
                    shape.add(converter.shapeConverter.parseCircle(svgElement));
                    if (svgElement.attributes.containsKey("clip-path") || svgElement.attributes.containsKey("view-clip-id")) {
                        shape.clip = converter.buildClipPath(svgElement);
                    }
                    if (svgElement.attributes.containsKey("transform")) {
                        converter.resourceResolver.applyTransform(svgElement, shape);
                    }
                    converter.styleApplier.applyStyle(shape, svgElement, viewport, shapePath, markable);
                    if (svgElement.attributes.containsKey("filter")) {
                        converter.applyFilter((String) svgElement.attributes.get("filter"), shapePath, shape);
                    } else {
                        shapePath.add(shape);
                    }
                    Rect2 shapeBounds = ShapeConverter.computeBounds(shape, true);
                    OfficeMathUtil.addRectPath(shape.matrix, shapeBounds, bounds);
                    break;
                }
            // Ellipses go through the same steps as circles, using parseEllipse.
            case 2:
                {
                    ShapeConverter converter = this.painter;
                    ShapePath shape = new ShapePath();
                    shape.add(converter.shapeConverter.parseEllipse(svgElement));
                    if (svgElement.attributes.containsKey("clip-path") || svgElement.attributes.containsKey("view-clip-id")) {
                        shape.clip = converter.buildClipPath(svgElement);
                    }
                    if (svgElement.attributes.containsKey("transform")) {
                        converter.resourceResolver.applyTransform(svgElement, shape);
                    }
                    converter.styleApplier.applyStyle(shape, svgElement, viewport, shapePath, markable);
                    if (svgElement.attributes.containsKey("filter")) {
                        converter.applyFilter((String) svgElement.attributes.get("filter"), shapePath, shape);
                    } else {
                        shapePath.add(shape);
                    }
                    Rect2 shapeBounds = ShapeConverter.computeBounds(shape, true);
                    OfficeMathUtil.addRectPath(shape.matrix, shapeBounds, bounds);
                    break;
                }
            case 3:
                renderImage(svgElement, shapePath, bounds);
                break;
            // Attributes whose names sit at positions 20 to 23 of ShapeConverter.pathCommandNames
            // fill the four coordinate slots in that order, and absent ones stay 0. Unlike the
            // circle case, the transform is applied before the clip, and the start and end markers
            // are drawn after the line is added to the group.
            case 4:
                {
                    ShapeConverter converter = this.painter;
                    ShapePath shape = new ShapePath();
                    float[] coordinates = new float[4];
                    for (Object key : svgElement.attributes.keySet()) {
                        switch (ShapeConverter.pathCommandNames.indexOf(StringUtil2.asString(key))) {
                            case 20:
                                coordinates[0] = AnimUtil.lengthOf(svgElement.attributes, "", converter.styleContext, "", svgElement);
                                break;
                            case 21:
                                coordinates[1] = AnimUtil.lengthOf(svgElement.attributes, "", converter.styleContext, "", svgElement);
                                break;
                            case 22:
                                coordinates[2] = AnimUtil.lengthOf(svgElement.attributes, "", converter.styleContext, "", svgElement);
                                break;
                            case 23:
                                coordinates[3] = AnimUtil.lengthOf(svgElement.attributes, "", converter.styleContext, "", svgElement);
                                break;
                            default:
                                break;
                        }
                    }
                    PointList segment = new PointList(coordinates);
                    PathBuilder figure = new PathBuilder();
                    figure.add(segment);
                    shape.add(figure);
                    if (svgElement.attributes.containsKey("transform")) {
                        converter.resourceResolver.applyTransform(svgElement, shape);
                    }
                    if (svgElement.attributes.containsKey("clip-path") || svgElement.attributes.containsKey("view-clip-id")) {
                        shape.clip = converter.buildClipPath(svgElement);
                    }
                    converter.styleApplier.applyStyle(shape, svgElement, viewport, shapePath, markable);
                    shapePath.add(shape);
                    androidx.fragment.app.z_2 startMarker = new StartMarker();
                    LengthResolver resolver = converter.styleContext;
                    startMarker.z(svgElement, shape, shapePath, viewport, bounds, converter, resolver, markable);
                    new ArrowEndRenderer().z(svgElement, shape, shapePath, viewport, bounds, converter, converter.styleContext, markable);
                    Rect2 shapeBounds = ShapeConverter.computeBounds(shape, true);
                    // A horizontal or vertical line has a zero-size side, which is widened to the
                    // stroke width: a line from (0,5) to (10,5) with stroke width 2 contributes a
                    // 10 by 2 box instead of a flat one.
                    if (0.0F >= shapeBounds.width) {
                        shapeBounds.width = shape.stroke.width;
                    }
                    if (0.0F >= shapeBounds.height) {
                        shapeBounds.height = shape.stroke.width;
                    }
                    OfficeMathUtil.addRectPath(shape.matrix, shapeBounds, bounds);
                    break;
                }
            case 5:
                NAME_TABLE.indexOf(svgElement.attributes.containsKey("requiredExtensions") ? StringUtil2.asString(svgElement.attributes.get("requiredExtensions")) : lookupKey);
                break;
            // Paths, polygons and polylines are delegated to the painter; the boolean passed is
            // true for polygon and false for polyline.
            case 6:
                this.painter.renderPath(svgElement, shapePath, viewport, bounds, markable);
                break;
            case 7:
                this.painter.renderPoly(svgElement, shapePath, viewport, bounds, true, markable);
                break;
            case 8:
                this.painter.renderPoly(svgElement, shapePath, viewport, bounds, false, markable);
                break;
            case 9:
                {
                    HashMap computed = svgElement.attributes;
                    // A stroke-width of exactly "-1" is replaced by "1" before the rect is drawn;
                    // any other value passes through unchanged.
                    if (computed.containsKey("stroke-width") && "-1".equals((String) computed.get("stroke-width"))) {
                        computed.remove("stroke-width");
                        computed.put("stroke-width", "1");
                    }
                    this.painter.renderRect(svgElement, shapePath, viewport, bounds, markable);
                    break;
                }
            case 10:
                {
                    // Character data is drawn only under a text, altGlyph or tspan parent; under
                    // any other parent this case does nothing. The font comes from the parent's
                    // text style, refined by the element's own.
                    if (!"text".equals(svgElement.parent.tagName) && !"altGlyph".equals(svgElement.parent.tagName)) {
                        if ("tspan".equals(svgElement.parent.tagName)) {
                            SvgTextRenderer renderer = this.textRenderer;
                            // Under a tspan, the trimmed text is drawn at the current cursor. When
                            // a registered SVG font matches one of the comma-separated font-family
                            // names case-insensitively, the glyph-based renderText draws it and
                            // the method returns. The names are compared without trimming, so
                            // "Arial, MyFace" offers " MyFace" with its leading space.
                            FontSettings font = renderer.applyTextStyle(svgElement, renderer.applyTextStyle(svgElement.parent, null));
                            String text = svgElement.text.trim();
                            renderer.adjustTextAnchor(svgElement, font);
                            float startX = renderer.advance;
                            float startY = renderer.offsetY;
                            for (Object key : renderer.fonts.keySet()) {
                                String fontName = StringUtil2.asString(key);
                                if (svgElement.attributes.containsKey("font-family")) {
                                    String[] families = OfficeMathUtil.splitByAny(StringUtil2.asString(svgElement.attributes.get("font-family")), new String[]{","});
                                    for (String family : families) {
                                        if (StringUtil.equalsIgnoreCase(family, fontName)) {
                                            renderer.renderText(svgElement, shapePath, viewport, bounds, fontName, font, renderer.advance, renderer.offsetY, markable);
                                            return;
                                        }
                                    }
                                }
                            }
                            // small-caps is emulated by upper-casing the text and dividing the
                            // font size by 1.3, so size 13 becomes 10.
                            if (svgElement.parent.attributes.containsKey("font-variant")
                                    && StringUtil2.asString(svgElement.parent.attributes.get("font-variant")).equals("small-caps")) {
                                text = text.toUpperCase();
                                font.fontSize = Math.abs(font.fontSize / 1.3F);
                            }
                            if (svgElement.parent.attributes.containsKey("textLength")) {
                                renderer.unitConverter.parseLength(StringUtil2.asString(svgElement.parent.attributes.get("textLength")), "textLength", svgElement);
                            }
                            TextBox textShape = renderer.createTextRun(font, text, startX, startY);
                            textShape.transform = new Transform();
                            if (svgElement.attributes.containsKey("transform")) {
                                textShape.transform = renderer.resourceLoader.parseTransform(StringUtil2.asString(svgElement.attributes.get("transform")));
                            }
                            shapePath.add(textShape);
                            // Moving advance by the run's width lets the next character data in
                            // the same text continue where this run ended.
                            renderer.advance += textShape.getBounds().width;
                            OfficeMathUtil.addRectPath(textShape.transform, textShape.getBounds(), bounds);
                        }
                        break;
                    }
                    SvgTextRenderer renderer = this.textRenderer;
                    FontSettings font = renderer.applyTextStyle(svgElement, renderer.applyTextStyle(svgElement.parent, null));
                    renderer.adjustTextAnchor(svgElement, font);
                    // Rotated text in one of the StandardFontGlyphs families gets an SVG font
                    // built from the built-in glyph outlines, so renderText can place glyphs one
                    // by one. That font is registered under the family name on first use. A family
                    // with no loader branch leaves the switch without drawing anything.
                    if (svgElement.attributes.containsKey("rotate") && StandardFontGlyphs.FAMILIES.contains(font.fontName)) {
                        if (!renderer.fonts.containsKey(font.fontName)) {
                            FontDefGroup fontDef = new FontDefGroup();
                            StandardFontGlyphs glyphs = new StandardFontGlyphs();
                            HashMap glyphMap;
                            if ("Arial".equals(font.fontName)) {
                                glyphMap = glyphs.loadArial();
                            } else if ("Times".equals(font.fontName)) {
                                glyphMap = glyphs.loadTimes();
                            } else {
                                if (!"Curier".equals(font.fontName)) {
                                    break;
                                }
                                glyphMap = glyphs.loadCourier();
                            }
                            fontDef.family = font.fontName;
                            fontDef.unitsPerEm = NumberText.toText(glyphs.unitsPerEm);
                            for (Object key : glyphMap.keySet()) {
                                GlyphData glyph = (GlyphData) glyphMap.get(key);
                                if (!fontDef.glyphsByUnicode.containsKey(StringUtil2.asString(key))) {
                                    fontDef.glyphsByUnicode.put(StringUtil2.asString(key), glyph.path);
                                }
                            }
                            renderer.fonts.put(font.fontName, fontDef);
                        }
                        renderer.renderText(svgElement, shapePath, viewport, bounds, font.fontName, font, renderer.advance, renderer.offsetY, markable);
                        break;
                    }
                    for (Object key : renderer.fonts.keySet()) {
                        String fontName = StringUtil2.asString(key);
                        if (svgElement.attributes.containsKey("font-family")) {
                            String[] families = OfficeMathUtil.splitByAny(StringUtil2.asString(svgElement.attributes.get("font-family")), new String[]{","});
                            for (String family : families) {
                                if (StringUtil.equalsIgnoreCase(family, fontName)) {
                                    renderer.renderText(svgElement, shapePath, viewport, bounds, fontName, font, renderer.advance, renderer.offsetY, markable);
                                    return;
                                }
                            }
                        }
                    }
                    String text = svgElement.text.trim();
                    float startX = renderer.advance;
                    float startY = renderer.offsetY;
                    // The parent's fill sets the run's colour first, and the element's own fill
                    // overrides it.
                    if (svgElement.parent.attributes.containsKey("fill")) {
                        font.defaultStyle = renderer.elementRenderer.styleApplier.parseColor(StringUtil2.asString(svgElement.parent.attributes.get("fill")));
                    }
                    if (svgElement.attributes.containsKey("fill")) {
                        font.defaultStyle = renderer.elementRenderer.styleApplier.parseColor(StringUtil2.asString(svgElement.attributes.get("fill")));
                    }
                    if (svgElement.parent.attributes.containsKey("font-variant") && StringUtil2.asString(svgElement.parent.attributes.get("font-variant")).equals("small-caps")) {
                        text = text.toUpperCase();
                        font.fontSize = Math.abs(font.fontSize / 1.3F);
                    }
                    if (svgElement.parent.attributes.containsKey("textLength")) {
                        float textLength = AnimUtil.lengthOf(svgElement.parent.attributes, "textLength", renderer.unitConverter, "textLength", svgElement);
                        androidx.fragment.app.z_2 metrics = renderer.fontProvider;
                        String family = font.fontName;
                        if (textLength > app.pdf.FontStyle.measure(text, metrics.l(font.fontSize, family, 0)).width) {
                            text.getClass();
                        }
                    }
                    // Families listed in renderer.defaultFonts are not drawn as text runs; the
                    // loop below turns each character into its own path element and then returns.
                    for (String pathFont : renderer.defaultFonts) {
                        if (StringUtil.equalsIgnoreCase(font.fontName, pathFont)) {
                            // Draw each character as a path from the built-in glyph outlines
                            StandardFontGlyphs glyphs = new StandardFontGlyphs();
                            glyphs.loadArial();
                            float advance = 0.0F;
                            for (int index = 0; index < text.length(); index++) {
                                char character = text.charAt(index);
                                SvgElement glyphPath = new SvgElement("path", new HashMap(), svgElement);
                                if (glyphs.glyphs.containsKey(Character.toString(character))) {
                                    glyphPath.attributes.put("", ((GlyphData) glyphs.glyphs.get(Character.toString(character))).path);
                                }
                                // Each glyph path gets "scale(0.01, -1) rotate(180)" and a
                                // translate to the run start plus the accumulated advance, so the
                                // second character of a run starting at x=10, after a first glyph
                                // 6 units wide, sits at 16.
                                String transform = BuilderUtil.concat("scale(0.01, -1) rotate(180)", " translate(")
                                        .append(NumberText.toText((double) startX + advance)).append(",").append(NumberText.toText(startY))
                                        .append(")").toString();
                                glyphPath.attributes.put("transform", transform);
                                renderer.elementRenderer.renderPath(glyphPath, shapePath, viewport, bounds, markable);
                                // A character with no outline in the table still yields a path
                                // element without outline data and still moves the position by its
                                // measured width.
                                advance = SvgTextRenderer.measureChar(character, font) + advance;
                            }
                            return;
                        }
                    }
                    // All other fonts produce one text run with the element's transform, which
                    // advances the cursor by its width as in the tspan branch.
                    TextBox textShape = renderer.createTextRun(font, text, startX, startY);
                    textShape.transform = new Transform();
                    if (svgElement.attributes.containsKey("transform")) {
                        textShape.transform = renderer.resourceLoader.parseTransform(StringUtil2.asString(svgElement.attributes.get("transform")));
                    }
                    shapePath.add(textShape);
                    renderer.advance += textShape.getBounds().width;
                    OfficeMathUtil.addRectPath(textShape.transform, textShape.getBounds(), bounds);
                    break;
                }
            // A text element resets the cursor. glyphOffset goes to 0, while advance and offsetY
            // are taken from the element's attributes, each with an optional added shift, resolved
            // against the viewport, or set to 0 when absent. Its character-data children then draw
            // from this point.
            case 11:
                {
                    SvgTextRenderer renderer = this.textRenderer;
                    renderer.glyphOffset = 0.0F;
                    renderer.advance = svgElement.attributes.containsKey("") ? renderer.unitConverter.computeLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement, viewport) : 0.0F;
                    if (svgElement.attributes.containsKey("")) {
                        renderer.advance += renderer.unitConverter.computeLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement, viewport);
                    }
                    renderer.offsetY = svgElement.attributes.containsKey("") ? renderer.unitConverter.computeLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement, viewport) : offset;
                    if (svgElement.attributes.containsKey("")) {
                        renderer.offsetY += renderer.unitConverter.computeLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement, viewport);
                    }
                    break;
                }
            // A tspan moves the cursor only for the attributes it carries; without them, its text
            // continues where the previous run stopped.
            case 12:
                {
                    SvgTextRenderer renderer = this.textRenderer;
                    if (svgElement.attributes.containsKey("")) {
                        renderer.advance = AnimUtil.lengthOf(svgElement.attributes, "", renderer.unitConverter, "", svgElement);
                    }
                    if (svgElement.attributes.containsKey("")) {
                        renderer.advance += renderer.unitConverter.parseLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement);
                    }
                    if (svgElement.attributes.containsKey("")) {
                        renderer.offsetY = AnimUtil.lengthOf(svgElement.attributes, "", renderer.unitConverter, "", svgElement);
                    }
                    if (svgElement.attributes.containsKey("")) {
                        renderer.offsetY += renderer.unitConverter.parseLength(StringUtil2.asString(svgElement.attributes.get("")), "", svgElement);
                    }
                    break;
                }
            // altGlyph draws one glyph from an SVG font. The font is chosen by font-family, and
            // the href, without '#', is mapped through glyphRefs to a glyph name. That glyph's
            // outline is drawn with a scale derived from the font size and the font's unitsPerEm.
            // The font size is 10 when the parent gives none.
            case 13:
                {
                    SvgTextRenderer renderer = this.textRenderer;
                    if (svgElement.attributes.containsKey("font-family")) {
                        lookupKey = StringUtil2.asString(svgElement.attributes.get("font-family"));
                    }
                    if (renderer.fonts.containsKey(lookupKey)) {
                        FontDefGroup fontDef = (FontDefGroup) renderer.fonts.get(lookupKey);
                        String href = StringUtil2.asString(svgElement.attributes.get("xlink:href"));
                        if (href.startsWith("#")) {
                            href = StringUtil.dropFirst(href);
                        }
                        if (renderer.glyphRefs.containsKey(href)) {
                            float fontSize = 10.0F;
                            float glyphX;
                            if (svgElement.parent.attributes.containsKey("")) {
                                glyphX = AnimUtil.lengthOf(svgElement.parent.attributes, "", renderer.unitConverter, "", svgElement);
                            } else {
                                glyphX = 0.0F;
                            }
                            if (svgElement.parent.attributes.containsKey("")) {
                                offset = AnimUtil.lengthOf(svgElement.parent.attributes, "", renderer.unitConverter, "", svgElement);
                            }
                            if (svgElement.parent.attributes.containsKey("font-size")) {
                                fontSize = AnimUtil.lengthOf(svgElement.parent.attributes, "font-size", renderer.unitConverter, "font-size", svgElement);
                            }
                            float scale = fontSize / androidx.activity.n_2.f(fontDef.unitsPerEm);
                            renderer.renderGlyph(svgElement, StringUtil2.asString(fontDef.glyphsByName.get(StringUtil2.asString(renderer.glyphRefs.get(href)))), scale, renderer.glyphOffset + glyphX, offset, shapePath, viewport, bounds, markable);
                            // Each drawn glyph moves glyphOffset by 0.7 times the font size, so at
                            // the default size of 10, successive glyphs sit 7 units apart.
                            renderer.glyphOffset = fontSize * 0.7F + renderer.glyphOffset;
                        }
                    }
                    break;
                }
            // use draws the registered target directly, with fromUse false. A filter on the use is
            // resolved by its url id. Primitives with a result attribute are recorded in results,
            // and feImage primitives first take four attributes from the filter element where they
            // lack them. Each feBlend then draws its recorded inputs as images, carrying its mode
            // onto them.
            case 14:
                if (svgElement.attributes.containsKey("xlink:href")) {
                    lookupKey = StringUtil.replace(StringUtil2.asString(svgElement.attributes.get("xlink:href")), "#", "");
                }
                if (this.painter.styleApplier.gradients.containsKey(lookupKey)) {
                    renderElement((SvgElement) this.painter.styleApplier.gradients.get(lookupKey), shapePath, viewport, bounds, false, markable);
                }
                if (svgElement.attributes.containsKey("filter")) {
                    String filterValue = StringUtil2.asString(svgElement.attributes.get("filter"));
                    String filterId = ShapeConverter.extractUrlId(filterValue);
                    SvgElement filter = (SvgElement) this.painter.styleApplier.gradients.get(filterId);
                    // A filter id that resolves to nothing ends the case without drawing any
                    // filter input.
                    if (filter == null) {
                        break;
                    }
                    for (int index = 0; index < filter.children.size(); index++) {
                        SvgElement primitive = (SvgElement) filter.children.get(index);
                        if (primitive.attributes.containsKey("result")) {
                            if ("feImage".equals(primitive.tagName)) {
                                String[] inherited = {"", "", "", ""};
                                for (int k = 0; k < 4; k++) {
                                    String name = inherited[k];
                                    if (filter.attributes.containsKey(name) && !primitive.attributes.containsKey(name)) {
                                        primitive.attributes.put(name, filter.attributes.get(name));
                                    }
                                }
                            }
                            this.results.put((String) primitive.attributes.get("result"), primitive);
                        }
                    }
                    for (int index = 0; index < filter.children.size(); index++) {
                        SvgElement primitive = (SvgElement) filter.children.get(index);
                        if (NAME_TABLE.indexOf(primitive.tagName) == 16) {
                            if (primitive.attributes.containsKey("") && this.results.containsKey((String) primitive.attributes.get(""))) {
                                SvgElement input = (SvgElement) this.results.get(StringUtil2.asString(primitive.attributes.get("")));
                                if (primitive.attributes.containsKey("mode")) {
                                    input.attributes.put("mode", StringUtil2.asString(primitive.attributes.get("mode")));
                                }
                                renderImage(input, shapePath, bounds);
                            }
                            if (primitive.attributes.containsKey("") && this.results.containsKey((String) primitive.attributes.get(""))) {
                                SvgElement input = (SvgElement) this.results.get(StringUtil2.asString(primitive.attributes.get("")));
                                if (primitive.attributes.containsKey("mode")) {
                                    input.attributes.put("mode", StringUtil2.asString(primitive.attributes.get("mode")));
                                }
                                renderImage(input, shapePath, bounds);
                            }
                        }
                    }
                }
                break;
            // A symbol's direct children go through renderElement alone, so renderChildren does
            // not visit their own children from here.
            case 15:
                for (Object key : svgElement.children.keySet()) {
                    renderElement((SvgElement) svgElement.children.get(key), shapePath, viewport, bounds, fromUse, markable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one image element. width and height come from their attributes, and the other
     * attribute positions of NAME_TABLE supply x, y and the image bytes. Nothing is drawn unless
     * those bytes are non-empty. The image's pixel size is the source box for an optional
     * preserveAspectRatio fit, and the group's transform applies when the drawn area is added to
     * bounds.
     */
    public final void renderImage(SvgElement svgElement, Group shapePath, Rect2[] bounds) {
        byte[] imageData = new byte[0];
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        for (Object key : svgElement.attributes.keySet()) {
            switch (NAME_TABLE.indexOf(StringUtil2.asString(key))) {
                case 17:
                    x = AnimUtil.lengthOf(svgElement.attributes, "", this.lengthResolver, "", svgElement);
                    break;
                case 18:
                    y = AnimUtil.lengthOf(svgElement.attributes, "", this.lengthResolver, "", svgElement);
                    break;
                case 19:
                    width = AnimUtil.lengthOf(svgElement.attributes, "width", this.lengthResolver, "width", svgElement);
                    break;
                case 20:
                    height = AnimUtil.lengthOf(svgElement.attributes, "height", this.lengthResolver, "height", svgElement);
                    break;
                case 21:
                    {
                        String href = StringUtil2.asString(svgElement.attributes.get("xlink:href"));
                        imageData = (byte[]) (href != null && href.length() != 0 ? new ByteHolder(new byte[0])
                                : new ByteHolder((byte[]) null)).value;
                        break;
                    }
                default:
                    break;
            }
        }
        if (imageData.length > 0) {
            ShapePath group = new ShapePath();
            if (svgElement.attributes.containsKey("transform")) {
                group.matrix = this.transformParser.parseTransform(StringUtil2.asString(svgElement.attributes.get("transform")));
            }
            float[] imageWidth = {0.0F};
            // The Canvas built over the bytes is used here only for its width and height, which
            // form the source box of the fit.
            ImageCodec image = new Canvas(new ByteStream(imageData, true));
            imageWidth[0] = image.getWidth();
            int imageHeight = image.getHeight();
            float[] imageBox = {0.0F, 0.0F, imageWidth[0], imageHeight};
            Rect2 area = new Rect2(x, y, width, height);
            // The fit maps the two corners of the requested area, and the rectangle they span
            // replaces the area, so the image lands where the aspect-ratio transform puts that
            // area.
            if (svgElement.attributes.containsKey("preserveAspectRatio")) {
                String aspectRatio = (String) svgElement.attributes.get("preserveAspectRatio");
                Transform fit = TransformParser.computeViewBox(imageBox, width, height, aspectRatio);
                float left;
                float top;
                FloatPoint[] corners = {new FloatPoint(left = area.x, top = area.y), new FloatPoint(left + area.width, top + area.height)};
                fit.transformPoints(corners);
                FloatPoint topLeft = corners[0];
                float fittedX = topLeft.x;
                float fittedY = topLeft.y;
                FloatPoint bottomRight = corners[1];
                area = Rect2.fromCorners(fittedX, fittedY, bottomRight.x, bottomRight.y);
            }
            // The group is added to the caller's shapePath only after its attributes are applied,
            // and the bounds include the group's own transform.
            group.add(new FontDataFile(area.location(), area.size(), imageData));
            StringUtil.applyAttributes(group, svgElement);
            shapePath.add(group);
            OfficeMathUtil.addRectPath(group.matrix, area, bounds);
        }
    }

    public final void loadFontFaces(SvgElement svgElement) {
        for (Object key : svgElement.children.keySet()) {
            SvgElement child = (SvgElement) svgElement.children.get(key);
            if ("style".equals(child.tagName)) {
                for (Object styleKey : child.children.keySet()) {
                    SvgElement styleText = (SvgElement) child.children.get(styleKey);
                    if (styleText.text.trim().toLowerCase().indexOf("@font-face") > -1) {
                        String css = styleText.text;
                        FontCatalog catalog = this.fontRegistry;
                        String baseDirectory = StringSlice.userDir;
                        ArrayList faces = new ArrayList<>();
                        int flags = 8;
                        if ((0x42 & 8) != 8) {
                            flags = 0;
                        }
                        if ((0x42 & 0x42) == 66) {
                            flags |= 2;
                        }
                        // The lazy pattern takes each block from "@font-face" up to its first
                        // closing brace, across line breaks.
                        RegexPattern pattern = new RegexPattern("@font-face(.|\\n)*?}", flags | 0x20);
                        MatchList matches = new MatchList();
                        int length = css.length();
                        int position = 0;
                        // Matching resumes at the end of the previous match; the loop stops when
                        // no further block is found, or when a match is empty and would otherwise
                        // repeat at the same position.
                        while (position < length) {
                            RegexMatcher matcher = new RegexMatcher(pattern, css);
                            if (!matcher.find(position)) {
                                break;
                            }
                            MatchItem item = new MatchItem(matcher);
                            matches.items.add(item);
                            position = matcher.end();
                            if (position == matcher.start()) {
                                break;
                            }
                        }
                        for (MatchItem item : (ArrayList<MatchItem>) matches.items) {
                            if (!StringUtil.isEmpty(item.getValue())) {
                                ListUtil.add(item.getValue(), faces);
                            }
                        }
                        for (String face : (String[]) ListUtil.toArray(faces, String.class)) {
                            // For the line font-family: "My Face"; the outer cut yields the text
                            // up to the line end and the inner cut yields My Face, so the family
                            // is read from a quoted value on that line.
                            String fontFamily = StringSlice.between(StringSlice.between(face, "font-family:", "\n"), "\"", "\"").trim();
                            String source = StringSlice.between(face, "src:", "\n");
                            if (source.indexOf("base64,") > -1) {
                                String encoded = StringSlice.between(source, "base64,", "\"");
                                // The catalog's font list is searched and extended under its lock,
                                // and names are compared case-insensitively, so "MyFace" and
                                // "myface" register only once.
                                synchronized (catalog.lock) {
                                    String family = fontFamily.toLowerCase();
                                    Iterator iterator = catalog.extraFonts.iterator();
                                    Base64FontSource existing = null;
                                    while (iterator.hasNext()) {
                                        Base64FontSource candidate = (Base64FontSource) iterator.next();
                                        if (StringUtil.equalsIgnoreCase(candidate.fontName, family)) {
                                            existing = candidate;
                                            break;
                                        }
                                    }
                                    if (existing == null) {
                                        Base64FontSource fontSource = new Base64FontSource();
                                        fontSource.base64Data = encoded;
                                        fontSource.fontName = fontFamily.toLowerCase();
                                        ListUtil.add(fontSource, catalog.extraFonts);
                                    }
                                }
                            } else {
                                // A path without ':' is treated as relative: ".\" and backslashes
                                // are removed, and the rest is joined to the user directory with a
                                // trailing backslash.
                                String fontPath = FileInfo.fullPath(StringSlice.between(source, "url(\"", "\""));
                                if (fontPath.indexOf(":") < 0) {
                                    String directory = StringSlice.userDir;
                                    if (!StringUtil.isEmpty("")) {
                                        directory = FileInfo.fullPath("");
                                    }
                                    if (directory != null) {
                                        fontPath = FileInfo.combine(directory, StringUtil.replace(StringUtil.replace(fontPath, ".\\", ""), "\\", "")) + "\\";
                                    }
                                }
                                // Only a directory changes the catalog: its name list is replaced
                                // by that single path, dirty is cleared and the cache dropped, all
                                // under the lock.
                                if (new File(fontPath).isDirectory()) {
                                    String[] directories = {fontPath};
                                    synchronized (catalog.lock) {
                                        catalog.names = directories;
                                        catalog.dirty = false;
                                        catalog.cache = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Recursion covers every child, so style elements nested in groups or defs are found
            // too.
            loadFontFaces(child);
        }
    }

    /**
     * Walks the tree down to style and link elements; the walk does not descend below either, and
     * any other element recurses into its non-null children.
     */
    public final void loadLinkedStyles(SvgElement svgElement) {
        if ("style".equals(svgElement.tagName)) {
            for (Object key : svgElement.children.keySet()) {
                String text = ((SvgElement) svgElement.children.get(key)).text;
            }
            return;
        }
        if ("link".equals(svgElement.tagName)) {
            if (svgElement.attributes.containsKey("type") && "text/css".equals((String) svgElement.attributes.get("type")) && svgElement.attributes.containsKey("")
                    && "stylesheet".equals((String) svgElement.attributes.get("")) && svgElement.attributes.containsKey("href")) {
                String href = (String) svgElement.attributes.get("href");
                ByteHolder content = href != null && href.length() != 0 ? new ByteHolder(new byte[0]) : new ByteHolder((byte[]) null);
                CharsetCodec.utf8().decode((byte[]) content.value);
            }
            return;
        }
        for (Object key : svgElement.children.keySet()) {
            SvgElement child = (SvgElement) svgElement.children.get(key);
            if (child != null) {
                loadLinkedStyles(child);
            }
        }
    }

    /**
     * Fills in default attributes for every element. Each tag gets a handler, chosen by the tag's
     * ElementTypes.TABLE index and cached in elementHandlers, whose getItems names the attributes
     * that tag should carry. Each of those names the element lacks is set from
     * CssDefaults.defaults. Because this runs after resolveAttributes, inherited and class values
     * are never replaced.
     */
    public final void assignDefaultAttributes(SvgElement svgElement) {
        new ArrayList<>();
        String tagName = svgElement.tagName;
        ListProvider handler;
        if (!this.elementHandlers.containsKey(tagName)) {
            String[] handlerKey = {null};
            String elementName = svgElement.tagName;
            // A null tag name throws IllegalArgumentException, which convertSvg does not catch,
            // since its try block covers only parsing.
            if (elementName == null) {
                throw new IllegalArgumentException("svgElementName");
            }
            handlerKey[0] = elementName;
            switch (ElementTypes.TABLE.indexOf(elementName)) {
                case 0:
                    handler = new EmptyRule();
                    break;
                case 1:
                    handler = new DefaultScanner();
                    break;
                case 2:
                    handler = new PathRule();
                    break;
                case 3:
                    handler = new PlainTextLayout();
                    break;
                case 4:
                    handler = new ImageRule();
                    break;
                case 5:
                    handler = new BlankRangeSpec();
                    break;
                case 6:
                    handler = new MarkerAttributes();
                    break;
                case 7:
                    handler = new WritingModeProperties();
                    break;
                case 8:
                    handler = new InheritedStyleNames();
                    break;
                case 9:
                    handler = new DefaultScanState();
                    break;
                case 10:
                    handler = new UseRule();
                    break;
                case 11:
                    handler = new ClipRule();
                    break;
                case 12:
                    handler = new DefaultFormulaRecord();
                    break;
                case 13:
                    handler = new DefaultPrinter();
                    break;
                default:
                    // Tags without an entry in the table share the handler stored under
                    // "default-element".
                    handlerKey[0] = "default-element";
                    handler = new DefaultElementRule();
                    break;
            }
            String key = handlerKey[0];
            if (!this.elementHandlers.containsKey(key)) {
                this.elementHandlers.put(key, handler);
            }
        } else {
            handler = (ListProvider) this.elementHandlers.get(tagName);
        }
        HashMap defaults = CssDefaults.defaults;
        Iterable names = handler.getItems();
        HashMap attributes = svgElement.attributes;
        for (String name : (Iterable<String>) names) {
            if (!attributes.containsKey(name)) {
                // HashMap.get returns null for a name absent from the defaults, and the entry is
                // still added, so a later containsKey reports that name as present with a null
                // value.
                attributes.put(name, defaults.get(name));
            }
        }
        for (Object key : svgElement.children.keySet()) {
            assignDefaultAttributes((SvgElement) svgElement.children.get(key));
        }
    }

    /**
     * Construction follows the dependencies: the length resolver feeds the transform parser, both
     * feed the painter (which also receives this renderer), and the text renderer takes the
     * painter, both helpers and the font catalog, so all of them share one resolver's state.
     */
    public SvgRenderer() {
        lengthResolver = new LengthResolver();
        transformParser = new TransformParser(lengthResolver);
        painter = new ShapeConverter(this, lengthResolver, transformParser);
        fontRegistry = new FontCatalog();
        textRenderer = new SvgTextRenderer(painter, lengthResolver, transformParser, fontRegistry);
        elementHandlers = new HashMap<>();
    }

    /**
     * Decides which elements, in resolveAttributes, record href targets and copy their width and
     * height into bounding-box entries.
     */
    public final boolean isViewportElement(String tagName) {
        return "svg".equals(tagName) || "".equals(tagName) || "use".equals(tagName);
    }
}
