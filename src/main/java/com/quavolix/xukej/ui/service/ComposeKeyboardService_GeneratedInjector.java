/*
 * Declares a single-method contract for injecting into a given ComposeKeyboardService instance.
 */
package com.quavolix.xukej.ui.service;

public interface ComposeKeyboardService_GeneratedInjector {
  void injectComposeKeyboardService(ComposeKeyboardService composeKeyboardService);
}
