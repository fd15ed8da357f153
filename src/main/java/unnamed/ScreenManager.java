/*
 * Singleton that keeps a stack of shown forms in a ScreenCache and displays them through
 * ScreenController. init must run before getInstance returns anything but null and before any
 * push; it creates the instance, the cache and the controller. push shows a form and adds it on
 * top. replace drops the current top from the cache and then pushes the new form. peek reads the
 * top. Every change prints the stack to standard output, top first.
 */
package unnamed;

public final class ScreenManager extends BaseManager
{
   private static ScreenManager instance = null;
   private ScreenCache cache;

   private ScreenManager()
   {
   }

   /**
    * Calling init repeatedly keeps the existing instance and cache, but ScreenController.init runs
    * each time.
    */
   public static void init()
   {
      if(instance == null)
      {
         instance = new ScreenManager();
      }

      if(instance.cache == null)
      {
         instance.cache = new ScreenCache(10);
      }

      ScreenController.init();
   }

   public static ScreenManager getInstance()
   {
      return instance;
   }

   public final void push(BaseForm screen)
   {
      this.pushScreen(screen, true);
   }

   /**
    * When a top form exists it is removed from the cache before the new form is pushed, so the
    * stack depth stays the same. With an empty stack this is a plain push.
    */
   public final void replace(boolean flag, BaseForm screen, Object argument)
   {
      BaseForm current = this.peek();
      if(current != null)
      {
         if(current == null)
         {
            throw new NullPointerException("Unable to remove null screen.");
         }

         if(this.cache == null)
         {
            throw new NullPointerException("Unable to cache screen. Cache not initialized.");
         }

         synchronized(this.cache)
         {
            int index;
            // The form is removed only if indexOf finds it. A form that is not cached leaves the
            // cache unchanged.
            if((index = this.cache.indexOf(current)) >= 0)
            {
               this.cache.remove(index);
            }
         }

         this.printScreenStack();
      }

      this.pushScreen(screen, true);
   }

   private void pushScreen(BaseForm screen, boolean cacheScreen)
   {
      try
      {
         // The controller refresh runs before any argument check. A NullPointerException or
         // ArrayIndexOutOfBoundsException from it is printed and ignored, unless the controller is
         // scrollable, in which case it is rethrown and nothing is pushed.
         ScreenController.getInstance().refreshScreen();
      }
      catch(NullPointerException e)
      {
         if(ScreenController.getInstance().isScrollable())
         {
            throw e;
         }

         e.printStackTrace();
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         if(ScreenController.getInstance().isScrollable())
         {
            throw e;
         }

         e.printStackTrace();
      }

      if(screen == null)
      {
         throw new NullPointerException("Unable to add null screen.");
      }

      if(this.cache == null)
      {
         throw new NullPointerException("Unable to cache screen. Cache not initialized.");
      }

      // The form is shown before it is cached. The stack is printed afterwards, followed by the
      // visibility and selection updates.
      ScreenController.getInstance().showScreen(screen);
      if(cacheScreen)
      {
         this.cache.add(screen);
      }

      this.printScreenStack();
      ScreenController.getInstance().onScreenVisibilityChanged(true);
      ScreenController.getInstance().updateSelection();
   }

   public final BaseForm peek()
   {
      int size;
      // With no cache, meaning init has not run, cache.size() throws before getScreenAt's own
      // check. With 3 cached forms, this returns the form at index 2.
      return (size = this.cache.size()) <= 0?null:this.getScreenAt(size - 1);
   }

   private BaseForm getScreenAt(int index)
   {
      if(this.cache == null)
      {
         throw new NullPointerException("Unable to cache screen. Cache not initialized.");
      }
      else if(index < 0)
      {
         // A negative index is reported as "0>" followed by the index, for example "0>-1".
         throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("0>").append(index).toString());
      }
      else
      {
         int size;
         if((size = this.cache.size()) < index)
         {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(size).append("<").append(index).toString());
         }
         else
         {
            synchronized(this.cache)
            {
               return (BaseForm)this.cache.get(index);
            }
         }
      }
   }

   private void printScreenStack()
   {
      if(this.cache == null)
      {
         throw new NullPointerException("Unable to cache screen. Cache not initialized.");
      }
      else
      {
         int size;
         Object[] screens;
         synchronized(this.cache)
         {
            // The cache is copied under its lock so that building and printing the text does not
            // hold the lock.
            screens = new Object[size = this.cache.size()];
            this.cache.copyTo(screens);
         }

         StringBuffer buffer;
         (buffer = new StringBuffer()).append("ScreenStackTrace:");
         if(screens != null)
         {
            while(true)
            {
               // The loop counts size down to 0, so the top is printed first. A stack of A, B, C
               // prints C, B, A.
               if(--size < 0)
               {
                  break;
               }

               buffer.append("\n        ");
               buffer.append(((BaseForm)screens[size]).toString());
            }
         }

         System.out.println(buffer.toString());
      }
   }
}
