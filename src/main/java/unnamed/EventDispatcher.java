/*
 * Keeps a duplicate-free list of listeners and fans out events, responses, point pairs, integer
 * ranges and styled strings to them. Each dispatch method casts every registered listener to its
 * own interface, so every listener on one dispatcher must implement the interface of each dispatch
 * method used on it. On the main thread delivery happens at once. From other threads the listener
 * snapshot and the argument go through pending and pendingArg to a DeferredDispatch scheduled with
 * AppContext. setDispatching chooses between a new task per call and one reused task that is
 * cancelled and rescheduled, so that bursts collapse to the latest values.
 */
package unnamed;

import java.util.Vector;

public final class EventDispatcher
{
   /**
    * Read under this object's lock by the dispatch methods and by DeferredDispatch. It decides
    * whether the shared dispatchTask or a fresh task carries the next delivery.
    */
   boolean dispatching = false;
   private Vector listeners;
   /**
    * Package-visible so DeferredDispatch can read it and clear it. It is written only inside
    * synchronized blocks of this class.
    */
   Object[] pending;
   Object pendingArg;
   private static boolean sharedFlag = false;
   /**
    * Queued again by each dispatch off the main thread while dispatching is set.
    */
   final Runnable dispatchTask = new DeferredDispatch(this);

   /**
    * The list is created on first use. contains compares with equals, so a listener equal to one
    * already registered is not added again.
    */
   public final synchronized void addListener(Object listener)
   {
      if(this.listeners == null)
      {
         this.listeners = new Vector();
      }

      if(!this.listeners.contains(listener))
      {
         this.listeners.addElement(listener);
      }

   }

   /**
    * Removing from a dispatcher that has never had a listener does nothing.
    */
   public final synchronized void removeListener(Object listener)
   {
      if(this.listeners != null)
      {
         this.listeners.removeElement(listener);
      }

   }

   public final void dispatchPoint(int first, int second)
   {
      // The emptiness check runs without the lock. The snapshot taken under the lock below is what
      // gets delivered, so a listener added or removed after the snapshot does not affect this
      // round.
      if(this.listeners != null && this.listeners.size() != 0)
      {
         PointListener[] targets;
         synchronized(this)
         {
            targets = new PointListener[this.listeners.size()];

            for(int i = 0; i < targets.length; ++i)
            {
               targets[i] = (PointListener)this.listeners.elementAt(i);
            }
         }

         // the listeners get the two values in swapped order
         if (AppContext.getInstance().isMainThread()) {
            notifyPoint(targets, second, first);
            return;
         }

         // Off the main thread, the listeners and arguments go through the pending fields, under
         // the lock. A new DeferredDispatch copies them in its constructor, which lets them be
         // cleared right after scheduling. While dispatching is set, the shared task is queued
         // again instead and reads them when it runs.
         synchronized(this)
         {
            pending = targets;
            // The swap also applies on the deferred path. For example, dispatchPoint(3, 7) reaches
            // listeners as onPoint(7, 3) on either path.
            pendingArg = new int[]{
                    second, first
            };
            if (this.dispatching) {
               // Cancelling first and then scheduling leaves at most one queued copy of the shared
               // task, which will read whatever pending holds when it runs.
               AppContext.getInstance().cancel(this.dispatchTask);
               AppContext.getInstance().schedule(this.dispatchTask);
            } else {
               AppContext.getInstance().schedule(new DeferredDispatch(this));
               pending = null;
               pendingArg = null;
            }
         }
      }
   }

   public final void dispatchString(String text, Style textStyle)
   {
      if(this.listeners != null && this.listeners.size() != 0)
      {
         StringListener[] targets;
         synchronized(this)
         {
            targets = new StringListener[this.listeners.size()];

            for(int i = 0; i < targets.length; ++i)
            {
               targets[i] = (StringListener)this.listeners.elementAt(i);
            }
         }

         // From any other thread, strings are delivered later on the main thread.
         if(AppContext.getInstance().isMainThread())
         {
            notifyString(targets, text, textStyle);
            return;
         }

         synchronized(this)
         {
            pending = targets;
            // Packed as {text, style} because DeferredDispatch unpacks the payload by index 0 and
            // index 1.
            pendingArg = new Object[]{
                    text, textStyle
            };
            if (this.dispatching) {
               AppContext.getInstance().cancel(this.dispatchTask);
               AppContext.getInstance().schedule(this.dispatchTask);
            } else {
               AppContext.getInstance().schedule(new DeferredDispatch(this));
               pending = null;
               pendingArg = null;
            }
         }

      }
   }

   /**
    * Static so DeferredDispatch can call it. Listeners are called in registration order, and an
    * exception from one of them stops the rest.
    */
   static void notifyPoint(PointListener[] targets, int first, int second)
   {
      for(int i = 0; i < targets.length; ++i)
      {
         targets[i].onPoint(first, second);
      }

   }

   static void notifyString(StringListener[] targets, String text, Style textStyle)
   {
      for(int i = 0; i < targets.length; ++i)
      {
         targets[i].onString(text, textStyle);
      }

   }

   static void notifyRange(RangeListener[] targets, int first, int second)
   {
      for(int i = 0; i < targets.length; ++i)
      {
         targets[i].onRange(first, second);
      }

   }

   public final void dispatchEvent(Event event)
   {
      if(this.listeners != null && this.listeners.size() != 0)
      {
         Action[] targets;
         synchronized(this)
         {
            targets = new Action[this.listeners.size()];

            for(int i = 0; i < targets.length; ++i)
            {
               targets[i] = (Action)this.listeners.elementAt(i);
            }
         }

         if (AppContext.getInstance().isMainThread()) {
            notifyEvent(targets, event);
            return;
         }

         synchronized(this)
         {
            pending = targets;
            pendingArg = event;
            if (this.dispatching) {
               AppContext.getInstance().cancel(this.dispatchTask);
               AppContext.getInstance().schedule(this.dispatchTask);
            } else {
               AppContext.getInstance().schedule(new DeferredDispatch(this));
               pending = null;
               pendingArg = null;
            }
         }
      }
   }

   /**
    * Unlike dispatchPoint, this method passes first and second in the order they were given.
    */
   public final void dispatchIntPair(int first, int second)
   {
      if(this.listeners != null && this.listeners.size() != 0)
      {
         RangeListener[] targets;
         synchronized(this)
         {
            targets = new RangeListener[this.listeners.size()];

            for(int i = 0; i < targets.length; ++i)
            {
               targets[i] = (RangeListener)this.listeners.elementAt(i);
            }
         }

         if (AppContext.getInstance().isMainThread()) {
            notifyRange(targets, first, second);
            return;
         }

         synchronized(this)
         {
            pending = targets;
            pendingArg = new int[]{
                    first, second
            };
            if (this.dispatching) {
               AppContext.getInstance().cancel(this.dispatchTask);
               AppContext.getInstance().schedule(this.dispatchTask);
            } else {
               AppContext.getInstance().schedule(new DeferredDispatch(this));
               pending = null;
               pendingArg = null;
            }
         }
      }
   }

   /**
    * Consumption is checked before each listener. If the second of three listeners consumes the
    * event, the third is never called.
    */
   static void notifyEvent(Action[] targets, Event event)
   {
      for(int i = 0; i < targets.length; ++i)
      {
         if(!event.isConsumed())
         {
            targets[i].execute(event);
         }
      }

   }

   public final void dispatchResponse(Response response)
   {
      if(this.listeners != null && this.listeners.size() != 0)
      {
         ResponseListener[] targets;
         synchronized(this)
         {
            targets = new ResponseListener[this.listeners.size()];

            for(int i = 0; i < targets.length; ++i)
            {
               targets[i] = (ResponseListener)this.listeners.elementAt(i);
            }
         }

         if (AppContext.getInstance().isMainThread()) {
            notifyResponse(targets, response);
            return;
         }

         synchronized(this)
         {
            pending = targets;
            pendingArg = response;
            if (this.dispatching) {
               AppContext.getInstance().cancel(this.dispatchTask);
               AppContext.getInstance().schedule(this.dispatchTask);
            } else {
               AppContext.getInstance().schedule(new DeferredDispatch(this));
               pending = null;
               pendingArg = null;
            }
         }
      }
   }

   /**
    * isSuccess is read once. Every listener then gets onSuccess, or every listener gets onError.
    */
   static void notifyResponse(ResponseListener[] targets, Response response)
   {
      int i;
      if(response.isSuccess())
      {
         for(i = 0; i < targets.length; ++i)
         {
            targets[i].onSuccess(response);
         }
      }
      else
      {
         for(i = 0; i < targets.length; ++i)
         {
            targets[i].onError(response);
         }
      }

   }

   /**
    * true makes dispatches from other threads reuse dispatchTask. false makes each of them
    * schedule its own DeferredDispatch.
    */
   public final void setDispatching(boolean dispatching)
   {
      this.dispatching = dispatching;
   }
}
