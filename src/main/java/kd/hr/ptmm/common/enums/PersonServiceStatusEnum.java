package kd.hr.ptmm.common.enums;

import java.util.Arrays;

import kd.bos.dataentity.resource.LocaleText;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * HR-PTMM
 * A person's service status in a project; the code is the value of a project member's servicestate,
 * and the colours style the header's status badge.
 **/
public enum PersonServiceStatusEnum {

    SERVING("1", new LocaleText("在职"), "#1BA854", "#EDF8F0", "#A3DCB4"),
    TO_BE_ADDED("2", new LocaleText("待入职"), "#FF991C", "#FFF5E8", "#FFD6A4"),
    EXITED("3", new LocaleText("离职"), "#666666", "#F5F5F5", "#CCCCCC");

    private final String code;
    private final LocaleText name;
    private final String foreColor;
    private final String backgroundColor;
    private final String borderColor;

    PersonServiceStatusEnum(String code, LocaleText name, String foreColor, String backgroundColor, String borderColor) {
        this.code = code;
        this.name = name;
        this.foreColor = foreColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
    }

    /**
     * The status with this code, or null when none has it.
     */
    public static PersonServiceStatusEnum getEnumByCode(String code) {
        return Arrays.stream(values()).filter(status -> HRStringUtils.equals(status.code, code)).findFirst().orElse(null);
    }

    public String getCode() {
        return code;
    }

    public LocaleText getName() {
        return name;
    }

    public String getForeColor() {
        return foreColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
