/*
 * Declares a generic presenter that is given its view through setView, and an empty view
 * interface.
 */
package io.velvato.ui;

public class BaseContract {
	
	public interface Presenter<T>
	{
		void setView(T view);		
	}
	
	public interface View
	{
		
	}
}
