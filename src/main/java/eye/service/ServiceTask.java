package eye.service;

/** A unit of work an env may tag before it runs (ServiceEnv.setHash). */
public class ServiceTask {
}
