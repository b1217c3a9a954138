/*
 * Builds an ad response from streamed JSON (ad configs, common settings and named actions) and
 * also acts as a holder whose three Object fields are filled and read differently by each path.
 * parse wraps the streaming constructor, turning reader and format errors into AdParseException
 * and closing the reader. The three-argument constructor stores a callback, project settings and
 * an action set, and onEvent hands the settings field on as ProjectSettings. applyRule and
 * applyAll install and drive cursor objects in the settings field. copy and lock switch the active
 * state of the settings and actions objects that copies share, and each method casts the fields to
 * the type its own path expects.
 */
package app.shape;

import android.util.JsonReader;

import app.chart3.ActionSet;
import app.chart3.AdConfig;
import app.chart3.AdParseException;
import app.chart3.Action;
import app.chart3.CommonSettings;
import app.chart3.Observer;
import app.chart3.ProjectSettings;
import app.chart3.ResultHolder;
import app.chart3.ValueCallback;
import app.json.JsonParsing;

import chart.render2.ChartUtils;
import com.google.android.gms.common.util.IOUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponse implements Observer {
    public Object adConfigs;
    public Object settings;
    public Object actions;

    public AdResponse() {
    }

    /**
     * Absent keys fall back to defaults: adConfigs stays an empty list, commonSettings is filled
     * in at the end, and unknown top-level keys are skipped.
     */
    public AdResponse(JsonReader reader) throws IOException, JSONException {
        List<AdConfig> adConfigs;
        adConfigs = Collections.emptyList();
        CommonSettings commonSettings = null;
        ArrayList<Action> actions = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Only the first object of "responses" is read, and the shared endArray below needs
            // the array to close right after it, or JsonReader throws.
            if ("responses".equals(name)) {
                reader.beginArray();
                reader.beginObject();
                while (reader.hasNext()) {
                    String responseKey = reader.nextName();

                    if ("ad_configs".equals(responseKey)) {
                        adConfigs = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            adConfigs.add(new AdConfig(reader));
                        }
                        reader.endArray();
                    } else if (responseKey.equals("common")) {
                        commonSettings = new CommonSettings(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else if (name.equals("actions")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    String actionName = null;
                    JSONObject jsonInfo = null;
                    while (reader.hasNext()) {
                        String actionKey = reader.nextName();
                        if ("name".equals(actionKey)) {
                            actionName = reader.nextString();
                        } else if ("info".equals(actionKey)) {
                            jsonInfo = JsonParsing.readObject(reader);
                        } else {
                            reader.skipValue();
                        }
                    }
                    // Entries without a "name" are dropped, and "info" stays null when it is
                    // absent.
                    if (actionName != null) {
                        actions.add(new Action(actionName, jsonInfo));
                    }
                    reader.endObject();
                }
            } else {
                reader.skipValue();
                continue;
            }
            // Closes the array opened by the "responses" or "actions" branch; the else branch
            // continues past it because skipValue already consumed the whole value.
            reader.endArray();
        }
        this.actions = actions;
        this.adConfigs = adConfigs;
        // Parsing an empty object here means settings is never null once this constructor returns.
        if (commonSettings == null) {
            commonSettings = new CommonSettings(new JsonReader(new StringReader("{}")));
        }
        this.settings = commonSettings;
    }

    public AdResponse(ValueCallback callback, final ProjectSettings projectSettings, final ActionSet actionSet) {
        this.adConfigs = callback;
        this.settings = projectSettings;
        this.actions = actionSet;
    }

    public static AdResponse parse(Reader reader) throws AdParseException {
        // The unchecked IllegalStateException and NumberFormatException that JsonReader raises on
        // malformed or mistyped input, and AssertionError, all become one checked exception, and
        // the reader is closed either way.
        try {
            return new AdResponse(new JsonReader(reader));
        } catch (IOException | IllegalStateException | JSONException | NumberFormatException | AssertionError e) {
            throw new AdParseException(e);
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Picks a view for item by context.mode and stores it in settings: mode 2 needs more than one
     * row, mode 1 more than one column, and mode 3 always applies. Any other mode, or a failed
     * size check, stores ChartUtils.SHARED_INSTANCE and returns item unchanged.
     */
    public final Worksheet applyRule(Traversal context, Worksheet item) {
        Worksheet rangeView;
        switch (context.mode) {
            case 2: {
                if (context.state.rowCount() > 1) {
                    // Items reporting needsView are replaced by the cursor that
                    // FormulaFunctions.cursorFor builds.
                    if (item.needsView()) {
                        rangeView = android.support.v4.media.FormulaFunctions.cursorFor(context, item);
                    } else {
                        rangeView = item;
                    }
                    // With more than one column as well, the view goes into a StateCell made once
                    // and reused (flag true here, false in mode 1); with a single column, e.g. 3
                    // rows by 1 column, the view itself becomes settings.
                    if (context.state.columnCount() > 1) {
                        if ((CellCursor) this.settings == null) {
                            this.settings = new StateCell(context, true);
                        }
                        ((CellCursor) this.settings).setCell(context, rangeView);
                    } else {
                        this.settings = rangeView;
                    }
                    return rangeView;
                }
                break;
            }
            case 1: {
                if (context.state.columnCount() > 1) {
                    if (item.needsView()) {
                        rangeView = android.support.v4.media.FormulaFunctions.cursorFor(context, item);
                    } else {
                        rangeView = item;
                    }
                    if (context.state.rowCount() > 1) {
                        if ((CellCursor) this.settings == null) {
                            this.settings = new StateCell(context, false);
                        }
                        ((CellCursor) this.settings).setCell(context, rangeView);
                    } else {
                        this.settings = rangeView;
                    }
                    return rangeView;
                }
                break;
            }
            case 3: {
                if (item.needsView()) {
                    rangeView = android.support.v4.media.FormulaFunctions.cursorFor(context, item);
                } else {
                    rangeView = item;
                }
                this.settings = rangeView;
                return rangeView;
            }
        }
        this.settings = ChartUtils.SHARED_INSTANCE;
        return item;
    }

    /**
     * When subCursor yields a different object, that object is activated and replaces settings
     * before formatting; actions are formatted afterwards if present.
     */
    public final void applyAll(final Traversal context) {
        if ((CellCursor) this.settings != null) {
            final Activatable subCursor = ((CellCursor) this.settings).subCursor(context);
            if ((CellCursor) this.settings != subCursor) {
                subCursor.setActive(true);
                this.settings = subCursor;
            }
            ((CellCursor) this.settings).applyFormat(context);
        }
        if ((Activatable) this.actions != null) {
            ((Activatable) this.actions).applyFormat(context);
        }
    }

    /**
     * After this, applyAll and lock do nothing, since both skip null fields.
     */
    public final void clear() {
        this.adConfigs = null;
        this.settings = null;
        this.actions = null;
    }

    /**
     * Requires settings to hold a ProjectSettings, as the three-argument constructor stores.
     */
    @Override
    public final void onEvent(Object response) {
        ((ResultHolder) response).setSettings((ProjectSettings) this.settings);
    }

    /**
     * adConfigs is duplicated, but settings and actions are deactivated and handed to the copy as
     * the same instances, so the original and the copy share them until lock reactivates them.
     */
    public final AdResponse copy() {
        AdResponse s = new AdResponse();
        if ((Selectable) this.adConfigs != null) {
            s.adConfigs = ((Selectable) this.adConfigs).duplicate();
        }
        if ((CellCursor) this.settings != null) {
            ((CellCursor) this.settings).setActive(false);
            s.settings = (CellCursor) this.settings;
        }
        if ((Activatable) this.actions != null) {
            ((Activatable) this.actions).setActive(false);
            s.actions = (Activatable) this.actions;
        }
        return s;
    }

    /**
     * Reverses the deactivation done by copy, and null fields are skipped.
     */
    public final void lock() {
        if ((CellCursor) this.settings != null) {
            ((CellCursor) this.settings).setActive(true);
        }
        if ((Activatable) this.actions != null) {
            ((Activatable) this.actions).setActive(true);
        }
    }
}
