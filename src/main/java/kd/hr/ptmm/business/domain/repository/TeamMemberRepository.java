package kd.hr.ptmm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

/**
 * HR-PTMM
 * Team members: person, projectmember and projectname.
 **/
public class TeamMemberRepository {

    private static final String ENTITY = "ptmm_teammember";

    private static final TeamMemberRepository INSTANCE = new TeamMemberRepository();

    public static TeamMemberRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The team member with this primary key, or null; the store gives the whole record, whatever
     * the select list.
     */
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return EntityStore.loadSingle(ENTITY, pk);
    }
}
