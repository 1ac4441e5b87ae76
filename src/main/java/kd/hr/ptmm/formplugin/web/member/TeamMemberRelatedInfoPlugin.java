/*
 * Shows the related-info page of a team member. The header form is embedded at the top, and one
 * related form, contact info or emergency person, is embedded below it in the relatedpage
 * container. The section shown first comes from the openKey param, and clicking a section
 * container swaps the embedded form and highlights that section. All ids come from the custom
 * params set by TeamMemberInfoPlugin.showRelatedForm and are only forwarded, never looked up here.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;

import org.apache.http.util.Asserts;

/**
 * HR-PTMM
 * 项目组成员信息-关联信息表单插件
 **/
public class TeamMemberRelatedInfoPlugin extends HRDynamicFormBasePlugin implements TeamMemberConstants {

    /**
     * Maps each clickable section container to the form id it embeds; its key set also drives the
     * highlighting loop and the click filter.
     */
    private static final Map<String, String> OPEN_RELATE_FORM_MAP;

    /**
     * Maps each section container to the label inside it. It needs the same keys as
     * OPEN_RELATE_FORM_MAP, since setColorForClick looks up a label for every key there.
     */
    private static final Map<String, String> FLEX_LABEL_MAP;

    static {
        OPEN_RELATE_FORM_MAP = Maps.newHashMapWithExpectedSize(8);
        OPEN_RELATE_FORM_MAP.put("flex_contactinfo", "ptmm_contactinfo");
        OPEN_RELATE_FORM_MAP.put("flex_emergencyperson", "ptmm_emergencyperson");


        FLEX_LABEL_MAP = Maps.newHashMapWithExpectedSize(8);
        FLEX_LABEL_MAP.put("flex_contactinfo", "lbl_contactinfo");
        FLEX_LABEL_MAP.put("flex_emergencyperson", "lbl_emergencyperson");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        preOpenFormEventArgs.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("flex_contactinfo", "flex_emergencyperson", "lbl_emergencyperson", "lbl_contactinfo");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        this.showFormInContainer("ptmm_teammember_head", "flex_head");
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // A missing openKey falls back to the contact-info section, so the page always opens with
        // one section embedded.
        String openKey = (String) showParameter.getCustomParam("openKey");
        if (Objects.isNull(openKey)) {
            openKey = "flex_contactinfo";
        }
        openRelatedPage(openKey);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        if (source instanceof Container) {
            String key = ((Container) source).getKey();
            // Only container keys in OPEN_RELATE_FORM_MAP switch the section; all other click
            // sources are ignored.
            if (OPEN_RELATE_FORM_MAP.containsKey(key)) {
                openRelatedPage(key);
            }
        }
    }

    private void openRelatedPage(String pageKey) {
        // The form is embedded first, and then the highlight moves to the same key.
        this.showFormInContainer(OPEN_RELATE_FORM_MAP.get(pageKey), "relatedpage");
        setColorForClick(pageKey);
    }

    private void setColorForClick(String key) {
        // Every section is restyled on each call. The chosen one gets the theme background, the
        // theme label colour and a left border. All others get fixed background and label colours
        // and a null left border, so exactly one section looks selected.
        OPEN_RELATE_FORM_MAP.keySet().forEach(flexKey -> {
            Map<String, Object> flexMap = Maps.newHashMapWithExpectedSize(8);
            Map<String, Object> labelMap = Maps.newHashMapWithExpectedSize(8);

            Map<String, String> borderMap = Maps.newHashMapWithExpectedSize(1);
            if (HRStringUtils.equals(key, flexKey)) {
                flexMap.put("bc", "themeColor|20");
                labelMap.put("fc", "themeColor");
                borderMap.put("l", "4px_solid_themeColor");
            } else {
                flexMap.put("bc", "#ffffff");
                labelMap.put("fc", "#333333");
                borderMap.put("l", null);
            }
            Map<String, Map<String, String>> styleMap = Maps.newHashMapWithExpectedSize(1);
            styleMap.put("b", borderMap);
            flexMap.put("s", styleMap);
            this.getView().updateControlMetadata(flexKey, flexMap);

            String labelKey = FLEX_LABEL_MAP.get(flexKey);
            this.getView().updateControlMetadata(labelKey, labelMap);
        });
    }

    private void showFormInContainer(String formId, String container) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setHasRight(Boolean.TRUE);
        showParameter.getOpenStyle().setTargetKey(container);
        showParameter.setSendToClient(true);
        //构造参数返回
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("employeeId", getEmployeeId());
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("project", getProject());
        this.getView().showForm(showParameter);
    }

    private long getPersonId() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("personId");
        // A missing param throws IllegalStateException from Asserts.notNull; the value is parsed
        // via toString, so a non-numeric one throws NumberFormatException.
        Asserts.notNull(id, "personId");
        return Long.parseLong(id.toString());
    }

    private long getEmployeeId() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("employeeId");
        Asserts.notNull(id, "employeeId");
        return Long.parseLong(id.toString());
    }

    /**
     * The opener passes the bill primary key as an Object, but here it is parsed as a long, so the
     * key has to be numeric.
     */
    private long getTeamMemberId() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("teamMemberId");
        Asserts.notNull(id, "teamMemberId");
        return Long.parseLong(id.toString());
    }

    private String getProject() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object project = showParameter.getCustomParam("project");
        Asserts.notNull(project, "project");
        return String.valueOf(project);
    }
}
