/*
 * Fills the read-only header of a team member page. It writes the employee's header values into
 * labels and an image, hides two of the three position groups according to the position pattern,
 * and colours a service-status badge from PersonServiceStatusEnum. Both steps run once, in
 * afterCreateNewData. All inputs come from the custom params project, personId and employeeId that
 * the opening form puts on the show parameter, as TeamMemberInfoPlugin.showFormInContainer does. A
 * missing param stops the page with an IllegalStateException from Asserts.notNull.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.member.TeamMemberHeadConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.enums.PosPatternEnum;

import org.apache.http.util.Asserts;

/**
 * HR-PTMM
 * 项目组成员信息-头部表单插件
 **/
public class TeamMemberHeadPlugin extends HRDynamicFormBasePlugin implements TeamMemberHeadConstants {

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        FormShowParameter showParameter = preOpenFormEventArgs.getFormShowParameter();
        // Every header opens in view status, so none of its fields can be edited, whatever status
        // the caller asked for.
        showParameter.setStatus(OperationStatus.VIEW);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        // initPage fills the labels and image from the employee's header params; updateStatus then
        // derives the badge from this person's member records in the project, which is a separate
        // query.
        initPage();
        updateStatus();
    }

    private void initPage() {
        // Each key is either the special key apositiontype or a control key on this form; keys
        // with no matching control are skipped below, so extra entries do nothing.
        Map<String, Object> headParam =
                PTMMServiceFactory.personService.getTeamMemberHeadParamByEmployee(getEmployeeId());
        //初始化头部界面
        headParam.forEach((key, labelValue) -> {
            // The position pattern decides which group stays visible: a POSITION code hides the
            // standard-position and job groups, and so on; a code matching none leaves all three
            // shown. The return skips the control lookup, since apositiontype has no control of
            // its own.
            if (HRStringUtils.equals(key, "apositiontype")) {
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.POSITION.getCode())) {
                    getView().setVisible(false, new String[]{"flex_stdposition", "flex_job"});
                }
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.STD_POSITION.getCode())) {
                    getView().setVisible(false, new String[]{"flex_position", "flex_job"});
                }
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.JOB.getCode())) {
                    getView().setVisible(false, new String[]{"flex_position", "flex_stdposition"});
                }
                return;
            }
            Control control = this.getView().getControl(key);
            if (Objects.isNull(control)) {
                return;
            }
            String labelValueStr = Objects.toString(labelValue, "");
            if (control instanceof Label) {
                // An empty value hides the label's surrounding container, found by the naming rule
                // flex_ plus the label key, so the header shows no blank row.
                if (Objects.isNull(labelValue) || HRStringUtils.isEmpty(labelValueStr)) {
                    this.getView().setVisible(false, new String[]{"flex_" + key});
                }
                ((Label) control).setText(labelValueStr);
            }
            if (control instanceof Image) {
                //默认头像的服务福地址不同环境会有所不同，所以根据地址含相应的关键字
                String defaultHead = "/images/pc/emotion/default_person_82_82.png";
                // A value that is a substring of the default path, for example
                // default_person_82_82.png, counts as the default picture, and the relative
                // default path is used as is; any other non-empty value is expanded into a full
                // image URL.
                if (HRStringUtils.isNotEmpty(labelValueStr) && !defaultHead.contains(labelValueStr)) {
                    ((Image) control).setUrl(HRImageUrlUtil.getImageFullUrl(labelValueStr));
                } else {
                    ((Image) control).setUrl(defaultHead);
                }
            }
        });
    }

    private void updateStatus() {
        String serviceStatus = getServiceStatus();
        Label statusLbl = (Label) this.getControl("status");

        //更新人员服务状态值
        PersonServiceStatusEnum statusEnum = PersonServiceStatusEnum.getEnumByCode(serviceStatus);
        statusLbl.setText(statusEnum.getName().loadKDString());

        //更新人员服务状态样式
        Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(1);
        ctrl.put("fc", statusEnum.getForeColor());
        ctrl.put("bc", statusEnum.getBackgroundColor());

        Map<String, Map<String, String>> borderMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        String borderColor = statusEnum.getBorderColor();
        map.put("t", borderColor);
        map.put("r", borderColor);
        map.put("l", borderColor);
        map.put("b", borderColor);
        borderMap.put("b", map);
        ctrl.put("s", borderMap);

        this.getView().updateControlMetadata("status", ctrl);
    }

    /**
     * Reduces all of this person's records in the project by priority. One serving record makes
     * the result serving even if others are exited; failing that, one to-be-added record wins; an
     * empty array or only other states gives exited. Example: states to-be-added and exited yield
     * to-be-added.
     */
    private String getServiceStatus() {
        DynamicObject[] projectMemberDOs = getProjectMemberDOs();
        //人员服务状态: 1、如果有在职，则展示在职。2、如果有待入职，则展示待入职。3.否则展示离职。
        if (Arrays.stream(projectMemberDOs)
                .anyMatch(dy -> HRStringUtils.equals(dy.getString("servicestate"), PersonServiceStatusEnum.SERVING.getCode()))) {
            return PersonServiceStatusEnum.SERVING.getCode();
        } else if (Arrays.stream(projectMemberDOs)
                .anyMatch(dy -> HRStringUtils.equals(dy.getString("servicestate"), PersonServiceStatusEnum.TO_BE_ADDED.getCode()))) {
            return PersonServiceStatusEnum.TO_BE_ADDED.getCode();
        }
        return PersonServiceStatusEnum.EXITED.getCode();
    }

    /**
     * Loads the project member records whose projectidentify equals the project param and whose
     * person equals the personId param; the result is an array, which callers reduce to one value.
     */
    private DynamicObject[] getProjectMemberDOs() {
        String project = getProject();
        long personId = getPersonId();
        //根据项目和人员信息查询出对应的项目成员信息
        QFilter projectQFilter = new QFilter("projectidentify", "=", project);
        QFilter personQFilter = new QFilter("person", "=", personId);
        return ProjectMemberRepository.getInstance()
                .loadDynamicObjectArray(new QFilter[]{projectQFilter, personQFilter});
    }

    private String getProject() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object project = showParameter.getCustomParam("project");
        Asserts.notNull(project, "project");
        return String.valueOf(project);
    }

    /**
     * The param may arrive as a number or a string; either way it is parsed through its string
     * form, so a non-numeric value throws NumberFormatException.
     */
    private long getPersonId() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object personId = showParameter.getCustomParam("personId");
        Asserts.notNull(personId, "personId");
        return Long.parseLong(String.valueOf(personId));
    }

    private long getEmployeeId() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object employeeId = showParameter.getCustomParam("employeeId");
        Asserts.notNull(employeeId, "employeeId");
        return Long.parseLong(String.valueOf(employeeId));
    }
}
