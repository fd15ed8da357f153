package unnamed;

final class RetryAction extends Command {
	
	private final HttpRequest owner;
	
	RetryAction(HttpRequest owner,String title) {
		super(title);
		this.owner=owner;
	}

	/**
	 * Button was pressed.  Trigger the operation.
	 * @param event triggering event
	 */
	public final void execute(Event event) {
		
		// Retries only when connected; otherwise the press does nothing.
		if(AppContext.isConnected()){
			owner.retry();
		}

	}
}
