// Stand-in for RongCloud's message content base (io.rong.imlib.model.MessageContent), see
// io.rong.imlib.RongIMClient.
package io.rong.imlib.model;

public abstract class MessageContent {
}
