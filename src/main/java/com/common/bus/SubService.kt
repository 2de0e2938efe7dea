/*
 * Exposes postEvent to the Hermes library under the method id "postEvent" and forwards each event
 * to V6RxBusImp.
 */
package com.common.bus

import xiaofei.library.hermes.annotation.MethodId

class SubService : ISubService {

    companion object {

        @Volatile
        private var service: SubService? = null

        /**
         * Creates the shared instance on the first call and returns that same one afterwards.
         */
        fun getInstance(): SubService {

            if (service == null) {
                service = SubService();
            }

            return service!!

        }

    }


    @MethodId(value = "postEvent")
    override fun postEvent(event: BaseEvent) {
        V6RxBusImp.postEvent(event)
    }
}
