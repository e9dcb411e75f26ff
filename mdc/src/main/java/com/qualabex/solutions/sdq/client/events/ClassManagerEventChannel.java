/*
 * Broadcasts class-manager actions to registered listeners. Each public method walks the inherited
 * listeners collection and calls the matching callback with the same arguments, synchronously and
 * in the collection's order. Listeners implement ClassManagerEventListener directly or extend the
 * no-op adapter. With no listeners a call does nothing, and if a listener throws, the loop stops
 * and later listeners are not called.
 */
package com.qualabex.solutions.sdq.client.events;

import com.qualabex.solutions.gwt.client.util.EventChannel;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.util.StandardizationType;

import java.util.Map;

public class ClassManagerEventChannel extends EventChannel<ClassManagerEventChannel.ClassManagerEventListener> {

	public void applyCode(String crl, String code) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onApplyCode(crl, code);
		}
	}
	
	public void viewHierarchy(String crl) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onViewHierarchy(crl);
		}
	}
	
	public void webSearch(String description) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onWebSearch(description);
		}
	}

	public void setApplyEnabled(boolean enable) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onApplyEnabledChanged(enable);
		}
	}

	public void martProcessUpdate(MartProcessStatus status) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onMartProcessStatusUpdate(status);
		}
	}
	
	public void viewBizRule(int ruleId) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onViewBizRule(ruleId);
		}
	}
	
	/**
	 * The varargs array is passed on as is, so every listener receives the same array object, and
	 * a change made by one listener is seen by the next.
	 */
	public void addStandardizationWord(StandardizationType type, String... words) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onAddStandardizationWord(type, words);
		}
	}
	
	public void matchTrace(String traceId) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onMatchTrace(traceId);
		}
	}
	
	public void pageSizeChange(int pageSize) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onPageSizeChange(pageSize);
		}
	}
	
	public void sendToQuickcode(String code, String description) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onSendToQuickcode(code, description);
		}
	}
	
	/**
	 * The same Map instance is handed to each listener in turn; nothing is copied here.
	 */
	public void sentToBizRuleTester(Map<String, String> fields) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onSendToBizRuleTester(fields);
		}
	}
	
	public void refreshRuleManager(boolean forSwitup) {
		for (ClassManagerEventListener listener : listeners) {
			listener.onRefreshRuleManager(forSwitup);
		}
	}
	
	/**
	 * A list of event listener methods. Subclasses of ClassManagerEventListenerAdapter need to
	 * override only the methods they are interested in.
	 */
	public interface ClassManagerEventListener extends EventChannel.EventListener {
		
		/**
		 * Each callback matches one firing method of the channel and receives that method's
		 * arguments unchanged.
		 */
		void onApplyCode(String crl, String code);
		
		void onViewHierarchy(String crl);
		
		void onWebSearch(String description);
				
		void onApplyEnabledChanged(boolean enable);

		void onMartProcessStatusUpdate(MartProcessStatus status);
		
		void onViewBizRule(int ruleId);
		
		void onAddStandardizationWord(StandardizationType type, String... words);
		
		void onMatchTrace(String traceId);
		
		void onPageSizeChange(int pageSize);
		
		void onSendToQuickcode(String code, String description);
		
		void onSendToBizRuleTester(Map<String, String> fields);
		
		void onRefreshRuleManager(boolean forSwitup);
	}
	
	/**
	 * Gives empty bodies for all twelve callbacks, so a subclass overrides only the events it
	 * handles. A method added to the interface needs an empty method here too, or this class no
	 * longer compiles.
	 */
	public static class ClassManagerEventListenerAdapter implements ClassManagerEventListener {
		
		public void onApplyCode(String crl, String code) { }
		
		public void onViewHierarchy(String crl) { }
		
		public void onWebSearch(String description) { }
				
		public void onApplyEnabledChanged(boolean enable) { }

		public void onMartProcessStatusUpdate(MartProcessStatus status) { }
		
		public void onViewBizRule(int ruleId) { }
		
		public void onAddStandardizationWord(StandardizationType type, String... words) { }
		
		public void onMatchTrace(String traceId) { }
		
		public void onPageSizeChange(int pageSize) { }
		
		public void onSendToQuickcode(String code, String description) { }
		
		public void onSendToBizRuleTester(Map<String, String> fields) { }
		
		public void onRefreshRuleManager(boolean forSwitup) { } 
		
	}
}
