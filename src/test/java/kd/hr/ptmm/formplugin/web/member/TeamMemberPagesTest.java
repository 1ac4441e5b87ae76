/*
 * Tests the team member detail, header and related pages by opening them on records from
 * TeamMemberExample.seed, which runs again before each test. A test changes a stored record in
 * place through record() and then opens a page, which reads the changed record. Helpers open forms
 * with custom parameters given as key and value pairs, read label texts and picture URLs, and
 * check a related page's embedded form and its highlight together. Most checks compare the four
 * ids that every child form must receive.
 */
package kd.hr.ptmm.formplugin.web.member;

import static kd.hr.ptmm.example.TeamMemberExample.TEAM_MEMBER_ID;
import static kd.hr.ptmm.example.TeamMemberExample.openTeamMember;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.EntityStore;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.enums.PosPatternEnum;
import kd.hr.ptmm.example.TeamMemberExample;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeamMemberPagesTest {

    /**
     * The ids that each child form must receive, in the order ids() reads them: team member,
     * person, employee, then the project identifier.
     */
    private static final List<Object> IDS = List.of(TEAM_MEMBER_ID, 1001L, 2001L, "P01");

    @BeforeEach
    void seed() {
        // Reseeding clears the store, so edits made by one test never reach the next.
        TeamMemberExample.seed();
    }

    private static DynamicObject record(String entity, long id) {
        // Returns the stored object itself, so calling set on it changes what the next page
        // opening reads.
        return EntityStore.loadSingle(entity, id);
    }

    private static List<Object> ids(FormShowParameter parameter) {
        // Reads the four id parameters in the same order as IDS, so one list comparison checks all
        // of them.
        return Stream.of("teamMemberId", "personId", "employeeId", "project").map(parameter::getCustomParam).toList();
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    private static String picture(FormView head) {
        return ((Image) head.getControl("headsculpture")).getUrl();
    }

    private static FormView open(String formId, Object... params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // The parameters alternate key and value. A key that is not a String fails the cast, and
        // an odd count fails at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return FormView.open(parameter);
    }

    private static FormView head() {
        // Each call opens a fresh detail page, so the header reflects the store as it is at that
        // moment.
        return openTeamMember(TEAM_MEMBER_ID).getEmbedded("flex_head");
    }

    /**
     * The related page embeds ptmm_ plus the section and highlights flex_ plus it, and no other.
     */
    private static void assertSection(FormView related, String section) {
        // For example, section contactinfo expects form ptmm_contactinfo to be embedded and
        // flex_contactinfo to be the only highlighted container.
        assertEquals("ptmm_" + section, related.getEmbedded("relatedpage").getFormShowParameter().getFormId());
        assertEquals(Set.of("flex_" + section), TeamMemberExample.highlighted(related));
    }

    @Test
    void detailPageOpensInViewWithPersonAndProjectCaption() {
        FormShowParameter parameter = openTeamMember(TEAM_MEMBER_ID).getFormShowParameter();
        assertEquals(OperationStatus.VIEW, parameter.getStatus());
        assertEquals("Li Lei-Apollo", parameter.getCaption());
    }

    @Test
    void detailPageEmbedsHeaderAndWorkRecordWithIds() {
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        // Both embedded children must get the same four ids as the detail page.
        Map.of("flex_head", "ptmm_teammember_head", "flex_teamworkrecord", "ptmm_teamworkrecord").forEach((container, formId) -> {
            FormShowParameter child = page.getEmbedded(container).getFormShowParameter();
            assertEquals(formId, child.getFormId());
            assertEquals(IDS, ids(child));
        });
    }

    @Test
    void detailPageShowsEarliestJoinDateAndHidesQuitDateWhileServing() {
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        // The join date shown is the earliest among the person's P01 records, which is the exited
        // record's date and not the serving record's own.
        assertEquals(Date.valueOf("2025-01-06"), page.getModel().get("project_joindate"));
        assertTrue(page.getHiddenKeys().contains("project_quitdate"));
    }

    @Test
    void quitDateIsHiddenWhileToBeAddedElseLatestAndEmptyDatesAreSkipped() {
        DynamicObject serving = record("ptmm_projectmember", 3002L);
        // A to-be-added member must also have the quit date hidden.
        serving.set("servicestate", PersonServiceStatusEnum.TO_BE_ADDED.getCode());
        assertTrue(openTeamMember(TEAM_MEMBER_ID).getHiddenKeys().contains("project_quitdate"));

        String exited = PersonServiceStatusEnum.EXITED.getCode();
        // Now both stints are exited, the first one has no join date, and a third exited record
        // without any dates joins them. The page must skip the empty dates, so the join date falls
        // back to the serving record's date and the quit date is the latest one, the date just
        // set.
        serving.set("servicestate", exited).set("quitdate", Date.valueOf("2026-05-31"));
        record("ptmm_projectmember", 3001L).set("joindate", null);
        EntityStore.save("ptmm_projectmember", new DynamicObject().set("id", 3003L).set("projectidentify", "P01")
                .set("person", serving.get("person")).set("servicestate", exited));
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        assertFalse(page.getHiddenKeys().contains("project_quitdate"));
        assertEquals(Date.valueOf("2026-05-31"), page.getModel().get("project_quitdate"));
        assertEquals(Date.valueOf("2026-03-02"), page.getModel().get("project_joindate"));
    }

    @Test
    void contactInfoClickOpensRelatedPageInNewTab() {
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        page.click("flex_contactinfo");
        // The related page opens as the first tab, and its openKey names the section that was
        // clicked.
        FormShowParameter tab = page.getTabs().get(0).getFormShowParameter();
        assertEquals("ptmm_teammember_related", tab.getFormId());
        assertEquals("flex_contactinfo", tab.getCustomParam("openKey"));
        assertEquals(IDS, ids(tab));
    }

    @Test
    void headerFillsLabelsAndFullPictureUrl() {
        FormView head = head();
        assertEquals(List.of("Li Lei", "E0001", "Backend Developer"),
                Stream.of("name", "number", "position").map(key -> text(head, key)).toList());
        // The stored relative picture path is expected to come back as a full URL with the image
        // server prefix.
        assertEquals("http://localhost:8080/images/upload/lilei.png", picture(head));
    }

    @Test
    void headerHidesEmptyRowAndKeepsDefaultPictureRelative() {
        // An empty number must hide its row while the filled name row stays. The default picture
        // name is mapped to a relative path under the platform's default images.
        record("employee", 2001L).set("number", "").set("headsculpture", "default_person_82_82.png");
        FormView head = head();
        assertTrue(head.getHiddenKeys().contains("flex_number"));
        assertFalse(head.getHiddenKeys().contains("flex_name"));
        assertEquals("/images/pc/emotion/default_person_82_82.png", picture(head));
    }

    @Test
    void headerKeepsThePositionGroupOfThePattern() {
        // For each position pattern, its group is the only one of the three groups that may stay
        // visible.
        Map<PosPatternEnum, String> kept = Map.of(PosPatternEnum.POSITION, "flex_position",
                PosPatternEnum.STD_POSITION, "flex_stdposition", PosPatternEnum.JOB, "flex_job");
        kept.forEach((pattern, group) -> {
            // The employee is edited and the header reopened for each pattern in turn. The groups
            // that are not hidden must be exactly the kept group.
            record("employee", 2001L).set("apositiontype", pattern.getCode());
            Set<String> hidden = head().getHiddenKeys();
            assertEquals(Set.of(group), kept.values().stream().filter(key -> !hidden.contains(key)).collect(Collectors.toSet()));
        });
    }

    @Test
    void statusBadgeShowsServingOverExitedWithItsColours() {
        FormView head = head();
        PersonServiceStatusEnum serving = PersonServiceStatusEnum.SERVING;
        // The person has both a serving and an exited record in P01, and the badge must show
        // serving.
        assertEquals("在职", text(head, "status"));
        Map<String, Object> badge = head.getControlMetadata("status");
        assertEquals(serving.getForeColor(), badge.get("fc"));
        assertEquals(serving.getBackgroundColor(), badge.get("bc"));
        // The border colour is nested in the metadata under s, then b, then l.
        assertEquals(serving.getBorderColor(), ((Map<?, ?>) ((Map<?, ?>) badge.get("s")).get("b")).get("l"));
    }

    @Test
    void statusIsToBeAddedOverExitedAndExitedWithoutRecords() {
        // A to-be-added record also outranks the exited one.
        record("ptmm_projectmember", 3002L).set("servicestate", PersonServiceStatusEnum.TO_BE_ADDED.getCode());
        assertEquals("待入职", text(head(), "status"));
        // Person 9 has no project member records, so a header opened directly for that person
        // falls back to exited.
        FormView stranger = open("ptmm_teammember_head", "project", "P01", "personId", 9L, "employeeId", 2001L);
        assertEquals("离职", text(stranger, "status"));
    }

    @Test
    void relatedPageEmbedsHeaderAndOpenKeySectionHighlighted() {
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        page.click("flex_emergencyperson");
        FormView related = page.getTabs().get(0);
        assertEquals(IDS, ids(related.getEmbedded("flex_head").getFormShowParameter()));
        assertSection(related, "emergencyperson");
    }

    @Test
    void clickOnOtherSectionSwapsFormAndHighlight() {
        // The related page is opened directly with every parameter, without going through the
        // detail page.
        FormView related = open("ptmm_teammember_related", "openKey", "flex_emergencyperson",
                "teamMemberId", TEAM_MEMBER_ID, "personId", 1001L, "employeeId", 2001L, "project", "P01");
        related.click("flex_contactinfo");
        assertSection(related, "contactinfo");
    }

    @Test
    void relatedPageWithoutOpenKeyShowsContactInfoAndIgnoresLabelClicks() {
        FormView related = open("ptmm_teammember_related",
                "teamMemberId", TEAM_MEMBER_ID, "personId", 1001L, "employeeId", 2001L, "project", "P01");
        // lbl_emergencyperson is not a registered click key, so the click never reaches the
        // plug-in, and with no openKey the page stays on contactinfo.
        related.click("lbl_emergencyperson");
        assertSection(related, "contactinfo");
    }

    @Test
    void memberWithoutEmployeeGivesZeroAndAnEmptyHeader() {
        // With no employee on the serving record, the header gets employeeId 0, finds no employee,
        // and leaves its labels and picture null.
        record("ptmm_projectmember", 3002L).set("employee", null);
        FormView head = head();
        assertEquals(0L, head.getFormShowParameter().getCustomParam("employeeId"));
        assertNull(text(head, "name"));
        assertNull(picture(head));
    }

    @Test
    void headerWithoutEmployeeIdFails() {
        // Opening the header without an employeeId parameter must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> open("ptmm_teammember_head", "project", "P01", "personId", 1001L));
    }
}
