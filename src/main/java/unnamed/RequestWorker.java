/*
 * Worker loop that takes HttpRequest tasks from a Network's shared queue and runs them one at a
 * time while that network is running. Network.getLock() guards the queue and also signals: an idle
 * worker waits on it, and every finished task wakes all waiters. Before a task runs, the network's
 * common headers are copied onto it, it may be handed back if another worker owns its class, and
 * its priority sets the thread priority. Start and end ItemEvents go to the network listener
 * around the run. stopWorker only has an effect once run has recorded its thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

final class RequestWorker implements Runnable
{
   private final Network queue;
   private Thread workerThread;
   /**
    * Null between tasks. It is set when a task is taken from the queue and cleared after the
    * task's finally block.
    */
   private HttpRequest currentTask;

   public RequestWorker(Network queue)
   {
      this.queue = queue;
   }

   public final HttpRequest getCurrentTask()
   {
      return this.currentTask;
   }

   /**
    * The interrupt breaks a wait or sleep, which is caught and printed. The loop then checks
    * isRunning again, so the worker ends only if the network has stopped.
    */
   public final void stopWorker()
   {
      if(this.workerThread != null)
      {
         this.workerThread.interrupt();
      }

   }

   public final void run()
   {
      this.workerThread = Thread.currentThread();

      while(Network.isRunning(this.queue))
      {
         // The size is checked again under the lock at 696 because another worker may have taken
         // the last task in between.
         if(Network.getQueue(this.queue).size() > 0)
         {
            synchronized(Network.getLock())
            {
               if(Network.getQueue(this.queue).size() == 0)
               {
                  continue;
               }
               this.currentTask = (HttpRequest)Network.getQueue(this.queue).elementAt(0);
               Network.getQueue(this.queue).removeElementAt(0);
               // prepare runs under the lock and before isSkipped. A skipped task is dropped with
               // no headers, no events and no callbacks.
               this.currentTask.prepare();

               if(this.currentTask.isSkipped())
               {
                  continue;
               }
            }

            // The header table is applied to every task before the class-ownership check, so a
            // task that is handed back keeps these headers.
            if(Network.getHeaders(this.queue) != null)
            {
               Enumeration keys = Network.getHeaders(this.queue).keys();

               while(keys.hasMoreElements())
               {
                  String key = (String)keys.nextElement();
                  String value = (String)Network.getHeaders(this.queue).get(key);
                  this.currentTask.setHeader(key, value);
               }
            }

            if(Network.getClassIndexes(this.queue).size() > 0)
            {
               String className;
               Integer index;
               // A task whose class maps to a different worker index is put back. With other tasks
               // queued it goes in at position 1, behind the head. With an empty queue it is
               // appended, one waiter is woken, and this worker waits up to 30 ms. Either way the task
               // is left to its own worker.
               if((index = (Integer)Network.getClassIndexes(this.queue).get(className = this.currentTask.getClass().getName())) != null && Network.getWorkers(this.queue)[index.intValue()] != this)
               {
                  synchronized(Network.getLock())
                  {
                     if(Network.getQueue(this.queue).size() > 0)
                     {
                        Network.getQueue(this.queue).insertElementAt(this.currentTask, 1);
                        continue;
                     }

                     Network.getQueue(this.queue).addElement(this.currentTask);
                     Network.getLock().notify();

                     try
                     {
                        Network.getLock().wait(30L);
                     }
                     catch(InterruptedException e)
                     {
                        e.printStackTrace();
                     }
                     continue;
                  }
               }
            }

            // A value of -1 means the slots were not changed. Only priority 100 records the old
            // slot count so that finally can restore it.
            int previousSlots = -1;

            try
            {
               // the task's priority decides the thread priority
               switch(this.currentTask.getPriority())
               {
               case 0:
                  Thread.currentThread().setPriority(1);
                  break;
               case 30:
                  Thread.currentThread().setPriority(3);
                  break;
               case 80:
                  Thread.currentThread().setPriority(7);
                  break;
               case 100:
                  // Priority 100 also raises AppContext's slots to 4 for the duration of the task.
                  // Priorities other than 0, 30, 80 and 100 leave the thread at normal priority.
                  previousSlots = AppContext.getInstance().getSlots();
                  AppContext.getInstance().setSlots(4);
                  Thread.currentThread().setPriority(9);
               }

               if(Network.getListener(this.queue) != null)
               {
                  // Event code 1 is sent before the task's callback starts. Code 4 is sent in
                  // finally, after success or failure.
                  Network.getListener(this.queue).onEvent(new ItemEvent(this.currentTask, 1));
               }

               if(this.currentTask.getCallback() != null)
               {
                  this.currentTask.getCallback().onStart();
               }

               this.currentTask.execute();
            }
            catch(IOException e)
            {
               // Network.handleError gets the first chance at the failure. The task's own onError
               // runs only when handleError returns false. Only IOException and RuntimeException
               // are caught here, and anything else ends run after finally.
               if(!Network.handleError(this.queue, this.currentTask, e))
               {
                  this.currentTask.onError(e);
               }
            }
            catch(RuntimeException e)
            {
               if(!Network.handleError(this.queue, this.currentTask, e))
               {
                  this.currentTask.onError(e);
               }
            }
            finally
            {
               Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
               if(previousSlots >= 0)
               {
                  AppContext.getInstance().setSlots(previousSlots);
               }

               if(Network.getListener(this.queue) != null)
               {
                  Network.getListener(this.queue).onEvent(new ItemEvent(this.currentTask, 4));
               }

               if(this.currentTask.getLimiter() != null)
               {
                  // The worker polls every 10 ms until AppContext's current owner is the task's
                  // limiter, then releases the limiter. No other task is taken until then.
                  while(AppContext.getInstance().getCurrentOwner() != this.currentTask.getLimiter())
                  {
                     try
                     {
                        Thread.sleep(10L);
                     }
                     catch(InterruptedException e)
                     {
                        e.printStackTrace();
                     }
                  }

                  this.currentTask.getLimiter().release();
               }

            }

            this.currentTask = null;
            synchronized(Network.getLock())
            {
               // Waking all waiters lets workers blocked at 745 or 850 check the queue again.
               Network.getLock().notifyAll();
            }
            continue;
         }

         synchronized(Network.getLock())
         {
            try
            {
               // The wait happens only if the queue is still empty under the lock, so a task added
               // between the outer check and here is not missed.
               if(Network.getQueue(this.queue).size() == 0)
               {
                  Network.getLock().wait();
               }
            }
            catch(InterruptedException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
