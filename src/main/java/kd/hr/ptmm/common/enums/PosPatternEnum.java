package kd.hr.ptmm.common.enums;

/**
 * HR-PTMM
 * Position patterns; the code is the value of an employee's apositiontype.
 **/
public enum PosPatternEnum {

    POSITION("1"),
    STD_POSITION("2"),
    JOB("3");

    private final String code;

    PosPatternEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
