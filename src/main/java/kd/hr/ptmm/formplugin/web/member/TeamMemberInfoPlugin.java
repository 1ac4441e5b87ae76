/*
 * Drives a team member detail page that is opened as a bill whose primary key is the team member
 * id. Before the page opens, the caption is set to the person name and the project name. After
 * binding, the header and work-record forms are embedded in containers, and the page shows the
 * earliest join date and the latest quit date across the person's member records in the project.
 * Clicking the contact or emergency-person area opens the related-info form in a new tab. Person
 * id, employee id and project are looked up from the team member on first use, kept in the page
 * cache, and passed to every child form as custom params.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;

import org.apache.http.util.Asserts;

/**
 * HR-PTMM
 * 项目组成员信息详情页-主体表单插件
 **/
public class TeamMemberInfoPlugin extends HRDynamicFormBasePlugin implements TeamMemberConstants {

    /**
     * Container keys whose click opens the related-info form; the clicked key is passed on as
     * openKey and has to be one of the keys TeamMemberRelatedInfoPlugin maps.
     */
    private static final Set<String> OPEN_RELATE_FORM_KEY;

    static {
        OPEN_RELATE_FORM_KEY = Sets.newHashSetWithExpectedSize(2);
        OPEN_RELATE_FORM_KEY.add("flex_contactinfo");
        OPEN_RELATE_FORM_KEY.add("flex_emergencyperson");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // The cast requires the page to be opened with a BillShowParameter, because the team
        // member id is read from its primary key.
        BillShowParameter showParameter = (BillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        showParameter.setStatus(OperationStatus.VIEW);
        // The caption is part of the show parameter, so it is built here, before the form opens.
        setCaption(showParameter);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("flex_contactinfo", "flex_emergencyperson", "lbl_emergencyperson", "lbl_contactinfo");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Both embedded forms read personId, employeeId, teamMemberId and project from their
        // custom params, so each of these is resolved before the form is shown.
        this.showFormInContainer("ptmm_teammember_head", "flex_head");
        this.showFormInContainer("ptmm_teamworkrecord", "flex_teamworkrecord");
        // The member records are loaded once and shared by both date setters.
        DynamicObject[] projectMemberDOs = getProjectMemberDOs();
        setJoinProjectDate(projectMemberDOs);
        setQuitProjectDate(projectMemberDOs);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        // Only a click whose source is a container with a key in OPEN_RELATE_FORM_KEY opens the
        // related form; every other click source passes through.
        if (source instanceof Container) {
            String key = ((Container) source).getKey();
            if (OPEN_RELATE_FORM_KEY.contains(key)) {
                showRelatedForm(key);
            }
        }
    }

    /**
     * Shows the earliest non-null join date among the records; records without a join date are
     * skipped, and if none remain the field keeps its value.
     */
    private void setJoinProjectDate(DynamicObject[] projectMemberDOs) {
        Arrays.stream(projectMemberDOs)
                .filter(dynamicObject -> Objects.nonNull(dynamicObject.get("joindate")))
                .min(Comparator.comparing(dy -> dy.getDate("joindate")))
                .ifPresent(dy -> this.getModel().setValue("project_joindate", dy.getDate("joindate")));
    }

    private void setQuitProjectDate(DynamicObject[] projectMemberDOs) {
        // While any record is serving or to be added, the person has not left the project, so the
        // quit date is hidden; otherwise the latest non-null quit date is shown. Example: one
        // exited record and one to-be-added record hide the field.
        boolean existsServingOrToBeAdd = Arrays.stream(projectMemberDOs)
                .anyMatch(dy -> HRStringUtils.equals(PersonServiceStatusEnum.SERVING.getCode(), dy.getString("servicestate")) ||
                        HRStringUtils.equals(PersonServiceStatusEnum.TO_BE_ADDED.getCode(), dy.getString("servicestate")));
        if (existsServingOrToBeAdd) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"project_quitdate"});
        } else {
            Arrays.stream(projectMemberDOs)
                    .filter(dy -> Objects.nonNull(dy.get("quitdate")))
                    .max(Comparator.comparing(dy -> dy.getDate("quitdate")))
                    .ifPresent(dy -> this.getModel().setValue("project_quitdate", dy.getDate("quitdate")));
        }
    }

    private DynamicObject[] getProjectMemberDOs() {
        String project = getProject();
        long personId = getPersonId();
        //根据项目和人员信息查询出对应的项目成员信息
        QFilter projectQFilter = new QFilter("projectidentify", "=", project);
        QFilter personQFilter = new QFilter("person", "=", personId);
        return ProjectMemberRepository.getInstance()
                .loadDynamicObjectArray(new QFilter[]{projectQFilter, personQFilter});
    }

    private void setCaption(BillShowParameter showParameter) {
        // Only person and projectmember are loaded. The caption joins the person name and the
        // member's project name with a dash, so A and P give A-P.
        String selectProperties = String.join(",", "person", "projectmember");
        DynamicObject teamMemberDt = TeamMemberRepository.getInstance().queryOne(selectProperties, getTeamMemberId(showParameter));
        Asserts.notNull(teamMemberDt, "teamMemberDt");
        DynamicObject personDt = teamMemberDt.getDynamicObject("person");
        Asserts.notNull(personDt, "personDt");
        DynamicObject projectMemberDO = teamMemberDt.getDynamicObject("projectmember");
        Asserts.notNull(projectMemberDO, "projectMemberDO");
        String caption = String.join("-", personDt.getString("name"), projectMemberDO.getString("projectname"));
        showParameter.setCaption(caption);
    }

    /**
     * @param formId    要打开的表单
     * @param container 表单显示的容器
     * @方法描述： 在容器中打开表单
     */
    private void showFormInContainer(String formId, String container) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        // InContainer with this target key places the form inside the named container control of
        // this page rather than in a separate window.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setHasRight(Boolean.TRUE);
        showParameter.getOpenStyle().setTargetKey(container);
        showParameter.setSendToClient(true);
        //构造参数返回
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("employeeId", getEmployeeId());
        showParameter.setCustomParam("project", getProject());
        this.getView().showForm(showParameter);
    }

    private void showRelatedForm(String key) {
        //打开关联信息表单
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ptmm_teammember_related");
        showParameter.setHasRight(Boolean.TRUE);
        // The related-info form opens in a new main tab, and openKey tells it which section to
        // show first.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        //构造关联信息表单参数
        showParameter.setCustomParam("openKey", key);
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("employeeId", getEmployeeId());
        showParameter.setCustomParam("project", getProject());
        this.getView().showForm(showParameter);
    }

    private Object getTeamMemberId() {
        BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
        return getTeamMemberId(showParameter);
    }

    private Object getTeamMemberId(BillShowParameter showParameter) {
        return showParameter.getPkId();
    }

    private long getPersonId() {
        // The page cache keeps the id as a string across requests of this page, so the team member
        // is queried for it only once.
        String personId = this.getPageCache().get("personId");
        if (HRStringUtils.isNotEmpty(personId)) {
            return Long.parseLong(personId);
        }

        //根据项目组成员Id查询人员信息
        String selectProperties = String.join(",", "person", "projectname");
        DynamicObject teamMemberDt = TeamMemberRepository.getInstance().queryOne(selectProperties, getTeamMemberId());
        Asserts.notNull(teamMemberDt, "teamMemberDt");
        DynamicObject personDt = teamMemberDt.getDynamicObject("person");
        // The person id string is cached before it is parsed and returned.
        personId = personDt.getString("id");
        cachePersonId(personId);
        return Long.parseLong(personId);
    }

    private long getEmployeeId() {
        String employeeId = this.getPageCache().get("employeeId");
        if (HRStringUtils.isNotEmpty(employeeId)) {
            return Long.parseLong(employeeId);
        }

        String selectProperties = String.join(",", "projectname", "projectmember");
        DynamicObject teamMemberDt = TeamMemberRepository.getInstance().queryOne(selectProperties, getTeamMemberId());
        Asserts.notNull(teamMemberDt, "teamMemberDt");
        DynamicObject projectMember = teamMemberDt.getDynamicObject("projectmember");
        // The employee id is read through the member's employee reference. When it is empty the
        // method returns 0 without caching, so every later call repeats the query.
        employeeId = projectMember.getString("employee.id");
        if (HRStringUtils.isEmpty(employeeId)) {
            // 无员工信息时返回0
            return 0L;
        }
        cacheEmployeeId(employeeId);
        return Long.parseLong(employeeId);
    }

    private void cachePersonId(String personId) {
        this.getPageCache().put("personId", personId);
    }

    private void cacheEmployeeId(String employeeId) {
        this.getPageCache().put("employeeId", employeeId);
    }

    private String getProject() {
        // The project identifier is cached and returned, not a display name; getProjectMemberDOs
        // filters on it as projectidentify.
        String projectStr = this.getPageCache().get("project");
        if (HRStringUtils.isNotEmpty(projectStr)) {
            return projectStr;
        } else {
            Object teamMemberId = getTeamMemberId();
            DynamicObject teamMemberDO = TeamMemberRepository.getInstance().queryOne("projectmember", teamMemberId);
            DynamicObject projectMemberDO = teamMemberDO.getDynamicObject("projectmember");
            Asserts.notNull(projectMemberDO, "projectMember");
            String project = projectMemberDO.getString("projectidentify");
            this.getPageCache().put("project", project);
            return project;
        }
    }

}
