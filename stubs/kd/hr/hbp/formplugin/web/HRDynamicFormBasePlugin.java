// Stand-in of the host platform (kd.hr.hbp HR base), just enough to run the plug-ins.
package kd.hr.hbp.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.PreOpenFormEventArgs;

public class HRDynamicFormBasePlugin {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public FormView.Model getModel() {
        return view.getModel();
    }

    public Map<String, String> getPageCache() {
        return view.getPageCache();
    }

    public Control getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        view.addClickListeners(keys);
    }

    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
    }

    public void registerListener(EventObject eventObject) {
    }

    public void afterCreateNewData(EventObject eventObject) {
    }

    public void afterBindData(EventObject eventObject) {
    }

    public void click(EventObject evt) {
    }
}
