// Replacement for com.coolerfall's download manager, which no registry here serves: written from
// this project's callers. Higher priority downloads leave the queue first.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
