/*
 * Delivers one queued EventDispatcher notification on the main thread. The task takes the
 * dispatcher's pending listener array and argument in one of two ways: it copies them at
 * construction when dispatching is off, or reads them at run time under the dispatcher's lock when
 * dispatching is on. The runtime type of the listener array picks which notify method is called
 * and how the payload is cast.
 */
package unnamed;

final class DeferredDispatch implements Runnable
{
   private Object payload;
   private Object[] listeners;
   private final EventDispatcher dispatcher;

   public DeferredDispatch(EventDispatcher dispatcher)
   {
      this.dispatcher = dispatcher;
      // a one-shot task takes its snapshot of the pending data right away
      if(!dispatcher.dispatching)
      {
         this.payload = dispatcher.pendingArg;
         this.listeners = dispatcher.pending;
      }

   }

   public final void run()
   {
      // Calling run on any thread other than the main thread throws, so the task must be run
      // through AppContext scheduling.
      if (!AppContext.getInstance().isMainThread()) {
         throw new IllegalStateException("This method should not be invoked by external code!");
      }

      synchronized(this.dispatcher)
      {
         // With dispatching on, the dispatcher reuses this same task. Reading here means a single
         // run delivers only the newest pending listeners and argument set since the task was last
         // queued.
         if(this.dispatcher.dispatching)
         {
            this.payload = this.dispatcher.pendingArg;
            this.listeners = this.dispatcher.pending;
         }
      }

      // The dispatch methods create arrays of exactly one listener type, so at most one branch
      // matches. The payload shape follows the branch: an Event, a Response, an int[2], or an
      // Object[] of {String, Style}.
      if(this.listeners instanceof Action[])
      {
         EventDispatcher.notifyEvent((Action[])this.listeners, (Event)this.payload);
      }
      else if(this.listeners instanceof ResponseListener[])
      {
         EventDispatcher.notifyResponse((ResponseListener[])this.listeners, (Response)this.payload);
      }
      else if(this.listeners instanceof PointListener[])
      {
         EventDispatcher.notifyPoint((PointListener[])this.listeners, ((int[])this.payload)[0], ((int[])this.payload)[1]);
      }
      else if(this.listeners instanceof RangeListener[])
      {
         EventDispatcher.notifyRange((RangeListener[])this.listeners, ((int[])this.payload)[0], ((int[])this.payload)[1]);
      }
      else if(this.listeners instanceof StringListener[])
      {
         Object[] values = (Object[])this.payload;
         EventDispatcher.notifyString((StringListener[])this.listeners, (String)values[0], (Style)values[1]);
         // Only the string branch clears the dispatcher's pending fields after delivery. The other
         // branches leave them set.
         this.dispatcher.pendingArg = null;
         this.dispatcher.pending = null;
      }
   }
}
