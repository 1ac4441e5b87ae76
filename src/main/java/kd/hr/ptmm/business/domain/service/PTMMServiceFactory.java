/*
 * Exposes one shared PersonService; the private constructor blocks instantiation.
 */
package kd.hr.ptmm.business.domain.service;

/**
 * HR-PTMM
 * The module's services.
 **/
public class PTMMServiceFactory {

    public static final PersonService personService = new PersonService();

    private PTMMServiceFactory() {
    }
}
