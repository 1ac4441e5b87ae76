// Stand-in of the host platform (kd.bos form framework), just enough to run the plug-ins.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * An open form: its controls, its plug-in, what the plug-in changed on it and the forms it opened.
 * Layouts come from forms.properties on the class path.
 */
public class FormView {

    private static final Properties LAYOUTS = new Properties();

    static {
        try (InputStream in = FormView.class.getResourceAsStream("/forms.properties")) {
            LAYOUTS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> clickKeys = new HashSet<>();
    private final Set<String> hiddenKeys = new HashSet<>();
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();
    private final Map<String, FormView> embedded = new HashMap<>();
    private final List<FormView> tabs = new ArrayList<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Model model = new Model();
    private HRDynamicFormBasePlugin plugin;

    private FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    /**
     * Opens a form: creates its controls and plug-in, then fires the plug-in's opening events.
     */
    public static FormView open(FormShowParameter parameter) {
        String formId = parameter.getFormId();
        String pluginClass = LAYOUTS.getProperty(formId + ".plugin");
        if (pluginClass == null) {
            throw new IllegalArgumentException("Unknown form: " + formId);
        }
        FormView view = new FormView(parameter);
        view.addControls(formId + ".label", Label::new);
        view.addControls(formId + ".image", Image::new);
        view.addControls(formId + ".container", Container::new);
        if (pluginClass.isEmpty()) {
            return view;
        }
        try {
            view.plugin = (HRDynamicFormBasePlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.plugin.setView(view);
        // This stub fires only preOpenForm, registerListener, afterCreateNewData and
        // afterBindData, in that order. The platform raises further plug-in events, such as
        // initialize and beforeBindData, which plug-ins here never receive.
        view.plugin.preOpenForm(new PreOpenFormEventArgs(view, parameter));
        EventObject event = new EventObject(view);
        view.plugin.registerListener(event);
        view.plugin.afterCreateNewData(event);
        view.plugin.afterBindData(event);
        return view;
    }

    private void addControls(String layoutKey, Function<String, Control> factory) {
        for (String key : LAYOUTS.getProperty(layoutKey, "").split(",")) {
            if (!key.isBlank()) {
                controls.put(key.trim(), factory.apply(key.trim()));
            }
        }
    }

    /**
     * A click reaches the plug-in only on a key it registered with addClickListeners.
     */
    public void click(String key) {
        if (clickKeys.contains(key)) {
            plugin.click(new EventObject(controls.get(key)));
        }
    }

    public void addClickListeners(String... keys) {
        clickKeys.addAll(Arrays.asList(keys));
    }

    public void showForm(FormShowParameter parameter) {
        FormView child = open(parameter);
        if (parameter.getOpenStyle().getShowType() == ShowType.InContainer) {
            embedded.put(parameter.getOpenStyle().getTargetKey(), child);
        } else {
            tabs.add(child);
        }
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public void setVisible(Boolean visible, String[] keys) {
        if (visible) {
            hiddenKeys.removeAll(Arrays.asList(keys));
        } else {
            hiddenKeys.addAll(Arrays.asList(keys));
        }
    }

    public Set<String> getHiddenKeys() {
        return hiddenKeys;
    }

    public void updateControlMetadata(String key, Map<String, Object> map) {
        metadata.put(key, map);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return metadata.get(key);
    }

    /**
     * The form shown in the given container.
     */
    public FormView getEmbedded(String containerKey) {
        return embedded.get(containerKey);
    }

    public List<FormView> getTabs() {
        return tabs;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public Model getModel() {
        return model;
    }

    /**
     * The form's field values.
     */
    public static class Model extends HashMap<String, Object> {

        public void setValue(String key, Object value) {
            put(key, value);
        }
    }
}
