/*
 * Unchecked exception that only passes its message up to RuntimeException.
 */
package com.vellalin.music.live.utils.blur;

/**
 * RenderScript模糊处理的运行时异常
 */
public class RSRuntimeException extends RuntimeException {
  public RSRuntimeException(String message) {
    super(message);
  }
}
