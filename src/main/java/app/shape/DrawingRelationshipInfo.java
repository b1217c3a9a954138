/*
 * Works out how one sheet shape in a drawing is related to the parts around it, all inside the
 * constructor. It first picks relationType from whether the drawing context has a chart and from
 * the kind of its target. It then reads relationship ids from context.relationIds, with a
 * different key for each shape type. For web extensions, ink payloads and hyperlinks it also
 * registers new relationships through context.addRelationship. The ink branch changes the shared
 * document by raising inkCount, storing a part and adding a content type.
 */
package app.shape;

import app.anim.AnimUtil;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import java.util.HashMap;
import app.io.FileInfo;

public final class DrawingRelationshipInfo {
    /**
     * Set only when the context has a chart, and then it is that chart.
     */
    public Chart anchorOwner = null;
    public SheetShape source;
    public String targetName;
    public String hyperlinkLocation;
    /**
     * 4 for a chart shape whose anchor mode is 1, 2 for any other chart shape, then 0 or 3 for
     * target kind 1 and 1 for target kind 2; any other kind keeps the default 0.
     */
    public int relationType;
    public DrawingContext context;
    public Document workbookPart = null;
    /**
     * The relationship id returned for an ink payload, set only when the payload is not null.
     */
    public String inkTarget;
    /**
     * The relationship id returned for the shape's hyperlink, whether its target mode is external
     * or internal.
     */
    public String externalLink;
    public BaseElement2 externalInfo;
    /**
     * True when built as internal, otherwise the textProps required flag, and false when textProps
     * is null.
     */
    public boolean hasExternalTarget;

    public DrawingRelationshipInfo(DrawingContext context, SheetShape source, boolean isInternal) {
        this.hasHyperlinkFlag = false;
        this.context = context;
        this.workbookPart = context.document;
        this.source = source;

        HashMap relationMap;
        String relationValue;
        String relationId;
        if (context.chart != null) {
            anchorOwner = context.chart;
            if (source.getAnchorMode() != 1) {
                relationType = 2;
            } else {
                relationType = 4;
            }
        } else {
            switch (context.target.kind.code) {
                case 1: {
                    relationType = 0;
                    FieldSpec anchor = source.textProps;
                    // The prefix test is made first, so a "oneCellAnchor" prefix gives 3 even when
                    // the shape is locked.
                    if (anchor != null && "oneCellAnchor".equals(anchor.prefix)) {
                        relationType = 3;
                    } else if (source.locked) {
                        source.getAnchorMode();
                    }
                }
                break;

                case 2: {
                    relationType = 1;
                }
                break;
            }
        }

        if (source.getType() == 8) {
            ClipEntry clipRef = (ClipEntry)source;
            if (clipRef.isOpen()) {
                // The hyperlink location is keyed by the clip's title, and only while the clip is
                // open.
                hyperlinkLocation = (String) context.relationIds.get(clipRef.getTitle());
            }

            final int i = clipRef.getIndex();
            // Indexes below 1 mean there is no target, and a shape with a connector never gets a
            // targetName here.
            if (i >= 1 && source.connector == null) {
                relationMap = context.relationIds;
                if (relationMap != null) {
                    targetName = (String) relationMap.get(i);
                }
            }
        } else if (source.getType() == 5) {
            for (int i = 0; i < context.anchors.size(); i++) {
                DrawingAnchorRef anchor = (DrawingAnchorRef)context.anchors.get(i);
                if (anchor.entry.shape == source) {
                    targetName = anchor.relationId;
                }
            }
        } else if (source.getType() == 32) {
            IndexedEntry webRef = (IndexedEntry) source;
            HashMap webExtensionNames = workbookPart.webExtensionNames;
            if (webExtensionNames != null) {
                relationValue = (String) webExtensionNames.get(webRef.index);
                if (relationValue != null) {
                    // The stored name is cut down to its file name and put under
                    // "../webextensions/"; the id that comes back is kept in label3.
                    relationValue = DrawingUtils.newBuilder("../webextensions/").append(FileInfo.getFileName(relationValue)).toString();
                    webRef.label3 = context.addRelationship("http://schemas.microsoft.com/office/2011/relationships/webextension", relationValue, null);
                }
            }

            // The default level is used as the relationIds key in the same way as the clip index
            // above.
            final int i = webRef.getDefaultLevel();
            if (i >= 1) {
                relationMap = context.relationIds;
                if (relationMap != null) {
                    targetName = (String) relationMap.get(i);
                }
            }
        } else if (source.getType() == 34) {
            CustomXmlPart inkElem = (CustomXmlPart)source;
            // The status lookup is made only inside a workbook, but the ink payload below is
            // written in both cases.
            if (context.inWorkbook) {
                final int a = inkElem.getStatus();
                if (a >= 1) {
                    relationMap = context.relationIds;
                    if (relationMap != null) {
                        targetName = (String) relationMap.get(a);
                    }
                }
            }

            if(inkElem.payload != null) {
                EmbeddedBinary internal = new EmbeddedBinary(inkElem.payload);
                // The counter is raised before the name is built, so with inkCount at 2 the part
                // name is made from "ink/ink", 3 and ".xml", and each payload gets its own name.
                workbookPart.inkCount++;
                relationValue = AnimUtil.concat(DrawingUtils.newBuilder("ink/ink"), workbookPart.inkCount, ".xml");
                // Inside a workbook the relationship target and the part path get different
                // prefixes; otherwise the target keeps the bare name and only the part path gets
                // the "drs/" prefix.
                if(context.inWorkbook) {
                    relationId = relationValue;
                    relationValue = android.support.v4.media.a_2.g("../", relationId);
                    relationId = android.support.v4.media.a_2.g("xl/", relationId);
                } else {
                    relationId = android.support.v4.media.a_2.g("drs/", relationValue);
                }

                workbookPart.putPart(relationId, internal);
                inkTarget = context.addRelationship(inkElem.customXmlType, relationValue, null);
                workbookPart.addContentType("/"+ relationId, "application/inkml+xml", false);
            }
        } else if (source.getType() == 35) {
            HelpItem convRef = (HelpItem) source;
            // Bit 8 of property 262 gates the help-text lookup, as the open state does for clips.
            if ((8 & convRef.properties.getTable().getInt(262, 0)) != 0) {
                hyperlinkLocation = (String) context.relationIds.get(convRef.getHelpText());
            }

            final int i = convRef.properties.getTable().getInt(16644, 0);
            if (i >= 1 && source.connector == null) {
                relationMap = context.relationIds;
                if (relationMap != null) {
                    targetName = (String) relationMap.get(i);
                }
            }
        }

        HyperlinkInfo linkInfo = source.getTextBody();
        if(linkInfo != null) {
            // Statuses 0 and 1 become external relationships; any other status becomes an
            // in-document link written as "#" plus the target.
            final int linkStatus = linkInfo.classifyTarget(workbookPart.settings.location);
            switch (linkStatus) {
                case 0:
                case 1: {
                    String targetString = linkInfo.target;

                    // A quoted sheet reference after '#' is kept apart from the path.
                    String relationTarget = null;
                    int index = targetString.indexOf(35);
                    if (index != -1) {
                        // The split needs a quote right after '#' and a '!' anywhere in the
                        // string: "book.xlsx#'Sheet 1'!A1" encodes only "book.xlsx" and then adds
                        // "#'Sheet 1'!A1" back unchanged.
                        if (index + 1 < targetString.length() && targetString.charAt(index + 1) == '\'' && targetString.lastIndexOf(33) != -1) {
                            relationTarget = targetString.substring(index);
                            targetString = targetString.substring(0, index);
                        }
                    }

                    relationValue = StringUtil.encodeTarget(targetString);
                    if (relationTarget != null) {
                        relationValue = android.support.v4.media.a_2.g(relationValue, relationTarget);
                    }
                    if (relationValue.indexOf(":") <= 1 && (linkStatus == 1 && ( relationValue.indexOf(":") != -1 || relationValue.startsWith("\\\\")))) {
                        relationValue = android.support.v4.media.a_2.g("file:///", relationValue);
                    }
                    // At 2104 characters or more, everything from the first '?' onward is dropped.
                    if (relationValue.length() >= 2104) {
                        int index2 = relationValue.indexOf(63);
                        if (index2 != -1) {
                            relationValue = relationValue.substring(0, index2);
                        }
                    }

                    externalLink = context.addRelationship(workbookPart.namespaces.getHyperlinkType(), relationValue, "External");
                }
                break;
                default: {
                    externalLink = context.addRelationship(workbookPart.namespaces.getHyperlinkType(), DrawingUtils.newBuilder("#").append(linkInfo.target).toString(),null);
                }
                break;
            }
        }

        // An internal shape wraps itself in a BaseElement2 and always counts as having an external
        // target.
        if (isInternal) {
            this.externalInfo = new BaseElement2(source, true);
            hasExternalTarget = true;
        } else {
            FieldSpec anchor = source.textProps;
            if (anchor != null) {
                hasExternalTarget = anchor.required;
            }
        }

    }

    public boolean hasHyperlinkFlag;
}
