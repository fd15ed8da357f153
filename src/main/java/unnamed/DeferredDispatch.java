package unnamed;

/**
 * Delivers the dispatcher's pending listeners and argument on the main thread. The notify method
 * is chosen from the runtime type of the listener array.
 */
final class DeferredDispatch implements Runnable
{
   private Object payload;
   private Object[] arguments;
   private final EventDispatcher dispatcher;

   public DeferredDispatch(EventDispatcher dispatcher)
   {
      this.dispatcher = dispatcher;
      // a one-shot task takes its snapshot of the pending data right away
      if(!dispatcher.dispatching)
      {
         this.payload = dispatcher.pendingArg;
         this.arguments = dispatcher.pending;
      }

   }

   public final void run()
   {
      // Must run on the main thread; any other caller gets an IllegalStateException.
      if (!AppContext.getInstance().isMainThread()) {
         throw new IllegalStateException("This method should not be invoked by external code!");
      }

      // While dispatching, the pending fields are read at run time instead, so the task delivers
      // whatever was set last.
      synchronized(this.dispatcher)
      {
         if(this.dispatcher.dispatching)
         {
            this.payload = this.dispatcher.pendingArg;
            this.arguments = this.dispatcher.pending;
         }
      }

      if(this.arguments instanceof Action[])
      {
         EventDispatcher.notifyEvent((Action[])this.arguments, (Event)this.payload);
      }
      else if(this.arguments instanceof ResponseListener[])
      {
         EventDispatcher.notifyResponse((ResponseListener[])this.arguments, (Response)this.payload);
      }
      else if(this.arguments instanceof PointListener[])
      {
         // Point and range payloads are int arrays of length two.
         EventDispatcher.notifyPoint((PointListener[])this.arguments, ((int[])this.payload)[0], ((int[])this.payload)[1]);
      }
      else if(this.arguments instanceof RangeListener[])
      {
         EventDispatcher.notifyRange((RangeListener[])this.arguments, ((int[])this.payload)[0], ((int[])this.payload)[1]);
      }
      else if(this.arguments instanceof StringListener[])
      {
         Object[] values = (Object[])this.payload;
         EventDispatcher.notifyString((StringListener[])this.arguments, (String)values[0], (Style)values[1]);
         // Only the string branch clears the dispatcher's pending fields.
         this.dispatcher.pendingArg = null;
         this.dispatcher.pending = null;
      }
   }
}
