package app.jobs;

/**
 * Owns the worker that BatchTask hands its request to.
 */
public class Controller {

    public Worker worker;

    public Controller(Worker worker) {
        this.worker = worker;
    }
}
