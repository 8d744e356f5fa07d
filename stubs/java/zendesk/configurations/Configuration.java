/*
 * Stand-in for zendesk.configurations.Configuration (Zendesk SDK, not served here): what the
 * messaging screen is started with. Serializable here so that the stand-in MessagingActivity's
 * intent can carry it.
 */
package zendesk.configurations;

import java.io.Serializable;

public interface Configuration extends Serializable {
}
