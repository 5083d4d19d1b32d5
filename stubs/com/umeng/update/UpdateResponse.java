package com.umeng.update;

/**
 * Stand-in for Umeng's update answer. The update stand-in never has an update to describe.
 */
public class UpdateResponse {
}
