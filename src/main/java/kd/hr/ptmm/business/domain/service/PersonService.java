package kd.hr.ptmm.business.domain.service;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

/**
 * HR-PTMM
 * Person and employee values for the team member pages.
 **/
public class PersonService {

    /**
     * The header's label keys, its picture and the position pattern, as an employee record names them.
     */
    private static final String[] HEAD_KEYS = {"name", "number", "position", "stdposition", "job", "headsculpture", "apositiontype"};

    /**
     * The employee's header values, an empty string for each one the record lacks; no record gives
     * an empty map.
     */
    public Map<String, Object> getTeamMemberHeadParamByEmployee(long employeeId) {
        DynamicObject employee = EntityStore.loadSingle("employee", employeeId);
        Map<String, Object> headParam = Maps.newHashMapWithExpectedSize(HEAD_KEYS.length);
        if (Objects.nonNull(employee)) {
            for (String key : HEAD_KEYS) {
                headParam.put(key, Objects.toString(employee.get(key), ""));
            }
        }
        return headParam;
    }
}
