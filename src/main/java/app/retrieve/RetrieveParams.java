package app.retrieve;

/**
 * Handed to RetrieveSequence.start with the other run arguments; the sequence does not read it.
 */
public class RetrieveParams {
}
