package com.qualabex.solutions.sdq.client;

/**
 * Proxy to allow callers to determine if a widget has new or modified data
 * that should be persisted.
 *
 */
public interface CheckModifiedProxy {
  /**
   * Count of entries not yet persisted; zero means there is nothing to save.
   */
  int getModifiedCount();
}
