package app.chart3;

import app.pdf.SheetChartRenderer;
import app.pdf.StringBuilders;
import app.shape.BaseDrawingContext;
import app.shape.CellValue2;
import app.shape.DocumentPage;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SheetStateException;
import app.shape.TextBox;
import app.shape.ZoomView;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Size3;
import app.chart2.NameUtil;
import app.util.ListUtil;
import app.event.Listener;
import app.util.DocUtils;
import app.util.StringUtil;
import app.chart.math.MiscHelpers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.locale.Locale2;
import app.parse.IntParser;
import app.tuple.Pair2;

public final class ChartRenderer implements Drawable2, Callback, Decoder, Clickable, Styleable, Registry, Listener {
    /**
     * instance and INSTANCE are separate objects, so identity comparisons between them fail.
     */
    public static final ChartRenderer instance = new ChartRenderer();
    public static final ChartRenderer INSTANCE = new ChartRenderer();

    /**
     * Inserts item keyed by item[2] + item[3] rounded half up (4.6 gives 5). When pg.gapWidth >= 0
     * the list is kept in descending key order; otherwise it is ascending. An empty list simply
     * receives the item.
     */
    public static void insertSorted(double delta, Object[] item, ArrayList items, ZoomView ctx) {
        DocumentPage pg;
        pg = ctx.owner;
        int value = (int) ((Float) item[2] + (Float) item[3] + 0.5);
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                Object[] curItem = (Object[]) items.get(i);
                int curValue = (int) ((Float) curItem[2] + (Float) curItem[3] + 0.5);
                if (pg.gapWidth >= 0) {
                    if (value <= curValue) {
                        if (value != curValue) {
                            // At the last element the item is appended rather than continuing, so
                            // the loop always ends in an insert.
                            if (i == items.size() - 1) {
                                ListUtil.append(item, items);
                                return;
                            }
                            continue;
                        }
                        // For equal keys, the sign of delta (flipped when ctx.reversed) decides
                        // whether the item goes after or before the first equal entry. Only one
                        // place is shifted, so later equal entries are not passed.
                        if (ctx.reversed ? !(delta > 0.0d) : !(delta < 0.0d)) {
                            i++;
                        }
                    }
                } else if (value >= curValue) {
                    if (value != curValue) {
                        if (i == items.size() - 1) {
                            ListUtil.append(item, items);
                            return;
                        }
                        continue;
                    }
                    // This tie rule mirrors the descending case with the sign test on delta
                    // reversed.
                    if (ctx.reversed ? !(delta < 0.0d) : !(delta > 0.0d)) {
                        i++;
                    }
                }
                items.add(i, item);
                return;
            }
            return;
        }
        ListUtil.append(item, items);
    }

    /**
     * Each item is {row Integer, column Integer, anchor FloatPoint}. The cell's text box is sized
     * to its measured content, centred on the anchor and drawn.
     */
    public static void applyCellLayouts(BaseDrawingContext ctx, DocumentPage pg, ArrayList items) {
        NodeCollection nodeList = pg.pageList;

        for (int i = 0; i < items.size(); i++) {

            Object[] item = (Object[]) items.get(i);
            int row = (Integer) item[0];
            int col = (Integer) item[1];
            FloatPoint offset = (FloatPoint) item[2];

            TextBox textBox = nodeList.getNodeAt(row).data.getColumn(col).textBox;

            Size3 contentSize = SheetChartRenderer.measureCellContent(ctx, pg.contentLayer, nodeList, row, col, (int) pg.labelSettings.idealLabelCount);
            float offsetX = offset.x;
            float width = contentSize.width;

            // Label is centred vertically on the anchor point
            float offsetY = offset.y - (float) (contentSize.height / 2.0f);

            LayoutElement elementObj = textBox.layout;
            int scale = MathUtil.FACTOR;
            // The size is rounded up so the bounds cover the whole measured text, while the
            // position is rounded half up. An anchor of (100, 50) with size 30.4 x 12 gives bounds
            // (85, 44, 31, 12).
            int widthCeil = (int) Math.ceil(width);
            int heightCeil = (int) Math.ceil(contentSize.height);
            int offsetXInt = (int) (offsetX - width / 2.0f + 0.5);
            int offsetYInt = (int) (offsetY + 0.5);
            elementObj.bounds = new IntRect(offsetXInt, offsetYInt, widthCeil, heightCeil);

            // Bounds must be set before layout() so that the origin used for drawing reflects
            // them.
            textBox.layout.layout();
            SheetChartRenderer.refreshCellStyle(pg, row, col);
            SheetChartRenderer.drawCellAt(ctx, pg.contentLayer, nodeList, row, col, textBox.layout.origin);
        }
    }

    /**
     * Always throws SheetStateException with code 10 and never returns normally.
     */
    public static void throwStringTooLong(String param) {
        throw new SheetStateException(10, androidx.activity.m_2.e("You want to put a string longer than 32K to Cell ", param, ". MS Excel only allows to put a string shorter than 32K to a Cell."));
    }

    /**
     * Expects decPart to hold at least one digit. When the value fits one of the compact forms it
     * is stored as valueType 6 with a packed int; otherwise it is stored as valueType 1 with the
     * plain double.
     */
    public static void setNumericFromDigits(String intPart, String decPart, CellValue2 cv) {
        double num;
        String valString;
        String valString2;

        if (decPart.length() >= 3) {
            valString = androidx.activity.m_2.e(intPart, ".", decPart);
            num = DocUtils.parseDouble(Locale2.LOCALE, valString);

            long bits = Double.doubleToRawLongBits(num);
            // The mask covers the low 34 bits of the raw double. When they are all zero the value
            // survives in the top 30 bits, which frees the low two bits of the stored int for
            // flags. Bit 0 marks a value stored 100 times larger, and bit 1 marks an integer, as
            // the "| 1" and "| 3" forms below show.
            if ((bits & 17179869183L) != 0L) {
                // Retries with the point moved two places right, so "1.2345" becomes "123.45". A
                // value that fits once scaled by 100 is then stored with bit 0 set.
                bits = Double.doubleToRawLongBits(DocUtils.parseDouble(Locale2.LOCALE, StringBuilders.of(intPart).append(decPart.substring(0, 2)).append(".").append(decPart.substring(2)).toString()));
                if ((bits & 17179869183L) == 0L) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(((int) (bits >> 32)) | 1);
                } else {
                    cv.valueType = 1;
                    cv.value = num;
                }
            } else {
                cv.valueType = 6;
                cv.value = Integer.valueOf((int) (bits >> 32));
            }
        } else {
            if (decPart.length() == 1) {
                // A single decimal digit is padded so the digit string is the value times 100:
                // "12" and "5" give "1250", and "12" and "34" give "1234".
                valString2 = androidx.activity.result.d_2.e(intPart, decPart, "0").toString();
            } else {
                valString2 = MiscHelpers.concat(intPart, decPart).toString();
            }

            if (fitsInLong(valString2)) {
                long val = NameUtil.parseLong(Locale2.LOCALE, valString2);

                if (val > 536870911L || val < -536870912L) {
                    num = val;
                } else {
                    cv.valueType = 6;
                    // Scaled integers must fit in 30 signed bits (-2^29 to 2^29 - 1) to leave room
                    // for both flag bits. For example, "12.5" arrives as 1250 and is stored as
                    // (1250 << 2) | 3.
                    cv.value = Integer.valueOf(((int) val << 2) | 3);
                    return;
                }
            } else {
                num = DocUtils.parseDouble(Locale2.LOCALE, valString2);
            }

            long bits = Double.doubleToRawLongBits(num);
            if ((bits & 17179869183L) == 0L) {
                cv.valueType = 6;
                cv.value = Integer.valueOf(((int) (bits >> 32)) | 1);
            } else {
                // Puts the point back before the last two digits to undo the factor of 100, so
                // "1250" becomes "12.50".
                valString = valString2.substring(0, valString2.length() - 2 + 0) + "." + valString2.substring(valString2.length() - 2);
                num = DocUtils.parseDouble(Locale2.LOCALE, valString);
                // Magnitudes below Double.MIN_NORMAL are stored as integer zero, which is 2 in the
                // packed form (0 << 2 with only bit 1 set).
                if (num < 2.2250738585072014E-308d && num > -2.2250738585072014E-308d) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                } else {
                    bits = Double.doubleToRawLongBits(num);
                    if ((bits & 17179869183L) != 0) {
                        cv.valueType = 1;
                        cv.value = num;
                    } else {
                        cv.valueType = 6;
                        cv.value = Integer.valueOf((int) (bits >> 32));
                    }
                }
            }
        }
    }

    public static void parseNumericString(String text, CellValue2 cv) {
        // 69, 101 and 46 are 'E', 'e' and '.'. Uppercase is searched first.
        int expIndex = text.indexOf(69);
        if (expIndex < 0) {
            expIndex = text.indexOf(101);
        }

        if (expIndex < 0) {
            int decIndex = text.indexOf(46);
            if (decIndex < 0) {
                parseCellValue(text, cv);
            } else {
                // Trailing zeros of the fraction are dropped, so "12.500" goes on as "12" and "5".
                // A fraction of only zeros falls through to integer handling.
                for (int i = text.length() - 1; i > decIndex; i--) {
                    if (text.charAt(i) != '0') {
                        setNumericFromDigits(
                            text.substring(0, decIndex),
                            text.substring(decIndex + 1, i + 1),
                            cv
                        );
                        return;
                    }
                }
                // Text that starts with the point and holds only zeros, such as ".000", is stored
                // as integer zero.
                if (decIndex == 0) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                } else {
                    parseCellValue(text.substring(0, decIndex - 0), cv);
                }
            }
        } else {
            // A character must follow the exponent marker, or charAt throws. A leading '+' is
            // skipped before the exponent is parsed.
            int expStart = text.charAt(expIndex + 1) == '+' ? expIndex + 2 : expIndex + 1;
            int exp = IntParser.parseInt(Locale2.LOCALE, text.substring(expStart));
            if (exp == 0) {
                int decIndex = text.indexOf(46);
                if (decIndex > -1 && decIndex < expIndex) {
                    while (--expIndex > decIndex) {
                        if (text.charAt(expIndex) != '0') {
                            setNumericFromDigits(
                                text.substring(0, decIndex),
                                text.substring(decIndex + 1, expIndex + 1),
                                cv
                            );
                            return;
                        }
                    }
                }
                // When a point precedes the exponent, the loop above has already walked expIndex
                // down to decIndex. Only the integer digits are passed here.
                parseCellValue(text.substring(0, expIndex - 0), cv);
            } else if (exp < 0) {
                // Negative exponent
                if (exp > -20) {
                    int decIndex = text.indexOf(46);
                    if (decIndex > -1 && decIndex < expIndex) {
                        // Skip trailing zeros of the fraction
                        while (--expIndex > decIndex) {
                            if (text.charAt(expIndex) != '0') {
                                String fraction = text.substring(decIndex + 1, expIndex + 1);
                                int decSplit;
                                // Shifts the point -exp places left. With a sign at index 0 there
                                // is one digit fewer before the point, hence 1 - exp. For
                                // "-12.5E-3", decIndex and decSplit are both 4, giving "-0" and
                                // "0125".
                                if (text.charAt(0) == '-') {
                                    decSplit = 1 - exp;
                                    if (decIndex <= decSplit) {
                                        if (decIndex == decSplit) {
                                            setNumericFromDigits(
                                                "-0",
                                                text.substring(1, decIndex) + fraction,
                                                cv
                                            );
                                            return;
                                        }

                                        setNumericFromDigits(
                                            "-0",
                                            StringUtil.repeat('0', decSplit - decIndex) + text.substring(1, decIndex) + fraction,
                                            cv
                                        );
                                        return;
                                    }
                                } else {
                                    // For "12.5E-3", decIndex is 2 and decSplit is 3, so one zero
                                    // is padded: "0" and "0125", i.e. 0.0125.
                                    decSplit = -exp;
                                    if (decIndex <= decSplit) {
                                        if (decIndex == decSplit) {
                                            setNumericFromDigits(
                                                "0",
                                                text.substring(0, decIndex) + fraction,
                                                cv
                                            );
                                            return;
                                        }

                                        setNumericFromDigits(
                                            "0",
                                            StringUtil.repeat('0', decSplit - decIndex) + text.substring(0, decIndex) + fraction,
                                            cv
                                        );
                                        return;
                                    }
                                }

                                // The point stays inside the integer digits: "1234.5E-2" splits at
                                // 2 into "12" and "345".
                                int newDecPos = decIndex + exp;
                                setNumericFromDigits(
                                    text.substring(0, newDecPos),
                                    text.substring(newDecPos, decIndex) + fraction,
                                    cv
                                );
                                return;
                            }
                        }
                    }

                    // The fraction scan may have moved expIndex down to decIndex, in which case
                    // only the integer digits are scanned. Each trailing zero is absorbed into the
                    // exponent, so "1200E-2" drops two zeros, reaches exp 0 and parses "12".
                    int lastPos = expIndex - 1;
                    // A leading minus sign occupies index 0. The scan therefore stops before it,
                    // and the shift is one larger than -exp.
                    if (text.charAt(0) == '-') {
                        for (; lastPos > 0; lastPos--) {
                            if (text.charAt(lastPos) != '0') {
                                int pos = lastPos + 1;
                                int expShift = 1 - exp;
                                // If there are more digits than the shift, the split falls inside
                                // the digits: "125E-1" gives "12" and "5". Otherwise zeros are
                                // padded after "0", so "5E-3" gives "0" and "005".
                                if (pos > expShift) {
                                    int splitPos = pos + exp;
                                    setNumericFromDigits(
                                        text.substring(0, splitPos),
                                        text.substring(splitPos, pos),
                                        cv
                                    );
                                } else {
                                    setNumericFromDigits(
                                        "-0",
                                        pos == expShift ?
                                            text.substring(1, pos) :
                                            StringUtil.repeat('0', expShift - pos) + text.substring(1, pos),
                                        cv
                                    );
                                }
                                return;
                            }

                            if (++exp == 0) {
                                parseCellValue(text.substring(0, lastPos - 0), cv);
                                return;
                            }
                        }
                    } else {
                        for (; lastPos > -1; lastPos--) {
                            if (text.charAt(lastPos) != '0') {
                                int pos = lastPos + 1;
                                int expShift = -exp;
                                if (pos > expShift) {
                                    int splitPos = pos + exp;
                                    setNumericFromDigits(
                                        text.substring(0, splitPos),
                                        text.substring(splitPos, pos),
                                        cv
                                    );
                                } else {
                                    setNumericFromDigits(
                                        "0",
                                        pos == expShift ?
                                            text.substring(0, pos) :
                                            StringUtil.repeat('0', expShift - pos) + text.substring(0, pos),
                                        cv
                                    );
                                }
                                return;
                            }

                            if (++exp == 0) {
                                parseCellValue(text.substring(0, lastPos - 0), cv);
                                return;
                            }
                        }
                    }
                    // Every mantissa digit was zero, so the value is stored as integer zero.
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                    return;
                }

                // Exponents below -308 are stored as zero without parsing the mantissa.
                if (exp < -308) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                    return;
                }
            } else if (exp < 20) {
                int decIndex = text.indexOf(46);
                if (decIndex < 0 || decIndex > expIndex) {
                    // With no fraction, exp zeros are appended, so "12E3" becomes the integer
                    // "12000".
                    parseCellValue(text.substring(0, expIndex - 0) + StringUtil.repeat('0', exp), cv);
                    return;
                }

                // This is the count of fraction digits before the exponent, and it decides where
                // the point lands. "1.5E3" pads to "1500", "1.25E2" gives "125", and "1.2345E2"
                // splits into "123" and "45".
                int newDecPos = expIndex - decIndex - 1;
                if (exp > newDecPos) {
                    parseCellValue(
                        text.substring(0, decIndex - 0) + text.substring(decIndex + 1, decIndex + 1 + newDecPos)
                            + StringUtil.repeat('0', exp - newDecPos),
                        cv
                    );
                    return;
                }

                if (exp == newDecPos) {
                    parseCellValue(
                        text.substring(0, decIndex - 0) + text.substring(decIndex + 1, newDecPos + decIndex + 1),
                        cv
                    );
                    return;
                }

                setNumericFromDigits(
                    text.substring(0, decIndex - 0) + text.substring(decIndex + 1, decIndex + 1 + exp),
                    text.substring(exp + decIndex + 1, newDecPos - exp + exp + decIndex + 1),
                    cv
                );
                return;
            }

            double d = DocUtils.parseDouble(Locale2.LOCALE, text);

            // At exponent -308, a value below Double.MIN_NORMAL is stored as integer zero.
            if (exp == -308 && d < 2.2250738585072014E-308d && d > -2.2250738585072014E-308d) {
                cv.valueType = 6;
                cv.value = Integer.valueOf(2);
                return;
            }
            long bits = Double.doubleToRawLongBits(d);
            // The value fits the top 30 bits unscaled, so it is stored as the high word with no
            // flag bits.
            if ((bits & 17179869183L) == 0L) {
                cv.valueType = 6;
                cv.value = Integer.valueOf((int) (bits >> 32));
                return;
            }
            if (exp < 306) {
                DocUtils.parseDouble(Locale2.LOCALE, text.substring(0, expIndex - 0) + "E" + (exp + 2));
                long bits2  = Double.doubleToRawLongBits(d);
                if ((bits2 & 17179869183L) == 0L) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(((int) (bits2 >> 32)) | 1);
                    return;
                }
            }
            cv.valueType = 1;
            cv.value = d;
        }
    }

    /**
     * Scans map values (FloatPoint, keyed by Integer) for the largest and smallest x, writing
     * results to slot 0. xyData and newModifiers receive the maximum point and its key; dotList
     * and sanitized receive the minimum. An empty map leaves the zero point and key 0.
     */
    public static void findExtremes(HashMap map, FloatPoint[] xyData, FloatPoint[] dotList, int[] newModifiers, int[] sanitized) {
        xyData[0] = FloatPoint.zero();
        dotList[0] = FloatPoint.zero();
        newModifiers[0] = 0;
        sanitized[0] = 0;
        Iterator iterator = map.keySet().iterator();

        while (true) {
            Object nextKey;
            Pair2 nextEntry;
            if (iterator.hasNext()) {
                nextKey = iterator.next();
                nextEntry = new Pair2(nextKey, map.get(nextKey));
            } else {
                nextEntry = null;
            }
            if (!(nextEntry != null)) {
                return;
            }
            FloatPoint point = (FloatPoint) (nextEntry != null ? nextEntry.value : null);
            // The zero point doubles as "not yet set", so a real point at the origin is replaced
            // by the next one. Strict comparisons keep the first point met among equal x, and
            // HashMap iteration order decides which point that is.
            if (FloatPoint.equalPoints(xyData[0], FloatPoint.zero()) || point.x > xyData[0].x) {
                xyData[0] = point;
                newModifiers[0] = (Integer) (nextEntry != null ? nextEntry.key : null);
            }
            if (!FloatPoint.equalPoints(dotList[0], FloatPoint.zero()) && !(point.x < dotList[0].x)) {
                continue;
            }
            dotList[0] = point;
            sanitized[0] = (Integer) (nextEntry != null ? nextEntry.key : null);
        }
    }

    /**
     * Both sums are reset first. Positive values of cell valueType add to posSum[0] and negative
     * ones to negSum[0]; zero and NaN add to neither.
     */
    public static void sumSignedValues(NodeCollection pageList, int valueType, double[] posSum, double[] negSum) {
        posSum[0] = 0.0d;
        negSum[0] = 0.0d;
        for (int i = 0; i < pageList.size(); i++) {
            double value = pageList.getNodeAt(i).data.getCell(valueType).value;
            if (value > 0.0d) {
                posSum[0] = posSum[0] + value;
            }
            if (value < 0.0d) {
                negSum[0] = negSum[0] + value;
            }
        }
    }
}
