/*
 * Declares the four container operations: creating something from a string, setting visibility,
 * moving by four integers, and making a new container, each able to fail with IOException or
 * AutomationException.
 */
package com.lantelio.ocxhost;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;

/**
 * The container interface that Container and its proxy implement.
 */
public interface IContainer {
  Object create(String str) throws IOException, AutomationException;

  void setVisible(boolean flag) throws IOException, AutomationException;

  void move(int i, int j, int k, int l) throws IOException, AutomationException;

  IContainer newContainer() throws IOException, AutomationException;
}
