// Stand-in for the engagement SDK's chat message listener type.
package com.melmetix.engagementsdk;

public interface MessageListener {
}
