package com.gallaria.cisframework;

/**
 * Constants shared by the engine and the bridges; an enum crosses to the engine by its name.
 */
public class Defines {
    /** The engine sends a category as its number: Login 0, Social 1, Supply 2 */
    public enum ProtocolCategory {
        Login, Social, Supply;

        public static ProtocolCategory fromInteger(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    /** No special analytics event is defined yet */
    public enum AnalyticsSpecialEvent {
        ;

        public static AnalyticsSpecialEvent fromInteger(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    public enum LoginSDKEnum {
        FacebookLoginSDKInfo
    }

    public enum APICommonError {
        ParamInvalid(1), NeedLogin(2), OperationFailed(3), RequestError(4);

        private final int value;

        APICommonError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
