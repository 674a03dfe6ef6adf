package com.fennora.sdk.listener;

public class MttiDispatcher {
 public interface MttiCallback {}
}
