package kd.hr.ptmm.common.constants.member;

/**
 * HR-PTMM
 * Implemented by the team member plug-ins; it holds no member yet.
 **/
public interface TeamMemberConstants {
}
