package app.ui;

public class FetchCompleteCallback implements b.e.a.a.o.e_2 {
    public final MobiLoanRequestFragment owner;

    public FetchCompleteCallback(MobiLoanRequestFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void a(Object result) {
        // The result is ignored; completion alone runs the request task.
        MobiLoanRequestFragment.runRequestTask(owner);
    }
}
