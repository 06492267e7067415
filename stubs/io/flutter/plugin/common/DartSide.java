// Stand-in for the Flutter engine and its Dart code: the messenger of a FlutterActivity. The start
// and the tests play the Dart side through it: call() hands a method call to the channel's
// handler and returns what the app answered; what the app sends to Dart is printed and kept.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartSide implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<String> received = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    @Override
    public void send(String channel, MethodCall call) {
        String line = channel + " -> Dart: " + call;
        System.out.println(line);
        received.add(line);
    }

    /** Calls method on channel as Dart would; the answer reads "success: x", "error: ..." or "notImplemented". */
    public String call(String channel, String method, Map<String, Object> arguments) {
        final String[] answer = {"no answer"};
        // No handler on the channel throws NullPointerException here; Flutter replies empty
        // instead.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success: " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error: " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }
}
