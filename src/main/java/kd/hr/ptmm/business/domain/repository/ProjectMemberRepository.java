/*
 * Hands out one shared project member repository whose loadDynamicObjectArray passes the given
 * filters to the entity store for ptmm_projectmember and returns the matching records.
 */
package kd.hr.ptmm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

/**
 * HR-PTMM
 * Project members: projectidentify, projectname, person, employee, servicestate, joindate and quitdate.
 **/
public class ProjectMemberRepository {

    private static final String ENTITY = "ptmm_projectmember";

    private static final ProjectMemberRepository INSTANCE = new ProjectMemberRepository();

    public static ProjectMemberRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return EntityStore.load(ENTITY, filters);
    }
}
