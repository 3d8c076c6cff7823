/*
 * Exception thrown by MyNumber and its factory; each constructor forwards its message, cause and
 * ExceptionLevel unchanged to ExtendedException.
 */
package uibk.mtk.math.numberPanel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;

public class MyNumberException extends ExtendedException
{
    
    public MyNumberException(ExceptionLevel level)
    {
        super(level);
        
    }

    public MyNumberException(String message, ExceptionLevel level)
    {
        super(message, level);
       
    }

    public MyNumberException(String message, Throwable cause, ExceptionLevel level)
    {
        super(message, cause, level);
        
    }

    public MyNumberException(Throwable cause, ExceptionLevel level)
    {
        super(cause, level);
       
    }

}
