/*
 * Seeds an in-memory store with one person, one employee, two project member records of one
 * project (an exited stint and a later serving one) and a team member linked to the serving
 * record. It then opens the team member detail page as a bill keyed by the team member id and
 * prints the caption, the join and quit dates, the header labels, the picture, the hidden keys and
 * the status badge. Clicking a section opens a related page as a tab, and clicking another section
 * there swaps the shown section. The store must be seeded before a page opens, because the page's
 * plug-ins read their records while it opens. The tests reuse seed, openTeamMember and
 * highlighted.
 */
package kd.hr.ptmm.example;

import java.sql.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.EntityStore;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.enums.PosPatternEnum;

/**
 * Plays the host: puts a team member into the store, opens its detail page and clicks through it.
 */
public class TeamMemberExample {

    /**
     * Used as the id of the stored team member record, so openTeamMember with this value finds it.
     */
    public static final long TEAM_MEMBER_ID = 4001L;

    public static void main(String[] args) {
        // The page reads its records from the store as it opens, so seeding has to come first.
        seed();
        FormView page = openTeamMember(TEAM_MEMBER_ID);
        FormShowParameter parameter = page.getFormShowParameter();
        System.out.println("caption: " + parameter.getCaption() + " (" + parameter.getStatus() + ")");
        // While project_quitdate is hidden, for example while the member is serving, this prints
        // "hidden" instead of whatever value the model holds.
        Object quitDate = page.getHiddenKeys().contains("project_quitdate") ? "hidden" : page.getModel().get("project_quitdate");
        System.out.println("joined: " + page.getModel().get("project_joindate") + ", quit: " + quitDate);
        // The header is a child form embedded in the flex_head container, so its controls are read
        // from that child view and not from the page.
        FormView head = page.getEmbedded("flex_head");
        for (String key : List.of("name", "number", "position", "stdposition", "job")) {
            System.out.println("header " + key + ": " + ((Label) head.getControl(key)).getText());
        }
        System.out.println("header picture: " + ((Image) head.getControl("headsculpture")).getUrl());
        // The hidden keys are copied into a TreeSet so that they print in a stable, sorted order.
        System.out.println("header hidden: " + new TreeSet<>(head.getHiddenKeys()));
        System.out.println("header status: " + ((Label) head.getControl("status")).getText() + " " + head.getControlMetadata("status"));
        // The click opens the related page as a new tab of the detail page, so index 0 is that
        // first tab.
        page.click("flex_emergencyperson");
        FormView related = page.getTabs().get(0);
        printRelated(related);
        // The second click goes to the related page itself, which swaps its embedded section form
        // and its highlight, so the second print differs from the first.
        related.click("flex_contactinfo");
        printRelated(related);
    }

    private static void printRelated(FormView related) {
        // relatedpage is the container in which the related page shows the form for the current
        // section.
        System.out.println("related tab shows " + related.getEmbedded("relatedpage").getFormShowParameter().getFormId()
                + ", highlighted: " + String.join(",", highlighted(related)));
    }

    /**
     * The related page's section containers that carry the highlight colour.
     */
    public static Set<String> highlighted(FormView related) {
        // Only these two section keys are checked. A key counts as highlighted when its metadata
        // has bc equal to "themeColor|20", and the TreeSet keeps the result sorted for the joined
        // output.
        return Stream.of("flex_contactinfo", "flex_emergencyperson")
                .filter(key -> "themeColor|20".equals(related.getControlMetadata(key).get("bc")))
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Opens the team member detail page as the host does, by a bill whose primary key is the team member id.
     */
    public static FormView openTeamMember(Object teamMemberId) {
        // The detail page learns which team member to load from the bill's primary key, so the id
        // goes into pkId and not into a custom parameter.
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("ptmm_teammember_info");
        parameter.setPkId(teamMemberId);
        return FormView.open(parameter);
    }

    /**
     * Person 1001 and employee 2001 left project P01 (member 3001) and serve in it again (member
     * 3002); team member 4001 stands for the second record.
     */
    public static void seed() {
        // Clearing the store first means each run, and each test that calls seed, starts from
        // these records alone.
        EntityStore.clear();
        DynamicObject person = new DynamicObject().set("id", 1001L).set("name", "Li Lei");
        DynamicObject employee = new DynamicObject().set("id", 2001L).set("name", "Li Lei").set("number", "E0001")
                .set("position", "Backend Developer").set("stdposition", "Software Engineer").set("job", "Engineer")
                .set("apositiontype", PosPatternEnum.POSITION.getCode()).set("headsculpture", "/upload/lilei.png");
        // Both project member records share person 1001 and project P01. The exited one has a join
        // date and a quit date, and the serving one has only a later join date.
        DynamicObject exited = projectMember(3001L, person, employee, PersonServiceStatusEnum.EXITED)
                .set("joindate", Date.valueOf("2025-01-06")).set("quitdate", Date.valueOf("2025-06-30"));
        DynamicObject serving = projectMember(3002L, person, employee, PersonServiceStatusEnum.SERVING)
                .set("joindate", Date.valueOf("2026-03-02"));
        // The store keeps the saved objects themselves, so later edits made to them are seen by
        // the next page that opens.
        EntityStore.save("person", person);
        EntityStore.save("employee", employee);
        EntityStore.save("ptmm_projectmember", exited);
        EntityStore.save("ptmm_projectmember", serving);
        // The team member points at the serving record and not the exited one, and its projectname
        // is the project half of the page caption.
        EntityStore.save("ptmm_teammember", new DynamicObject().set("id", TEAM_MEMBER_ID)
                .set("person", person).set("projectmember", serving).set("projectname", "Apollo"));
    }

    /**
     * Builds a member of project P01 with the given status code. Callers add the dates.
     */
    private static DynamicObject projectMember(long id, DynamicObject person, DynamicObject employee, PersonServiceStatusEnum state) {
        return new DynamicObject().set("id", id).set("projectidentify", "P01").set("projectname", "Apollo")
                .set("person", person).set("employee", employee).set("servicestate", state.getCode());
    }
}
