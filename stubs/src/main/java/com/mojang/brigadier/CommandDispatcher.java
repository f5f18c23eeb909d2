// Stand-in for brigadier's CommandDispatcher: holds the registered command trees, runs a command line
// (literals, word / quoted / greedy string arguments, requires, executes) and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs a command line (without the leading slash) as the given source; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] parseError = new String[1];
        Match<S> match = find(roots, input, 0, new LinkedHashMap<>(), source, parseError);
        if (match == null) {
            throw new CommandSyntaxException(parseError[0] != null ? parseError[0]
                    : "Unknown or incomplete command: " + input);
        }
        return match.node().getCommand().run(new CommandContext<>(source, match.arguments()));
    }

    /**
     * The completions a client would be offered for the last word of the input: matching literals,
     * and what the argument's suggests(...) provider returns. Branches the source may not use are
     * left out.
     */
    public List<String> complete(String input, S source) {
        List<String> out = new ArrayList<>();
        collect(roots, input, 0, new LinkedHashMap<>(), source, out);
        return out;
    }

    private record Match<S>(ArgumentBuilder<S, ?> node, Map<String, Object> arguments) {}

    private Match<S> find(List<ArgumentBuilder<S, ?>> nodes, String input, int cursor,
                          Map<String, Object> args, S source, String[] parseError) {
        // If a literal matches but its branch then fails, the argument siblings are still tried
        // here. Brigadier offers only the literal once the word names one.
        for (ArgumentBuilder<S, ?> node : literalsFirst(nodes)) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            Map<String, Object> next = new LinkedHashMap<>(args);
            int end = consume(node, input, cursor, next, parseError);
            if (end < 0) {
                continue;
            }
            if (end == input.length()) {
                if (node.getCommand() != null) {
                    return new Match<>(node, next);
                }
                continue;
            }
            Match<S> found = find(node.getArguments(), input, end + 1, next, source, parseError);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void collect(List<ArgumentBuilder<S, ?>> nodes, String input, int cursor,
                         Map<String, Object> args, S source, List<String> out) {
        for (ArgumentBuilder<S, ?> node : literalsFirst(nodes)) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            String typed = input.substring(cursor);
            if (node instanceof LiteralArgumentBuilder<?> literal && typed.indexOf(' ') < 0) {
                if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))
                        && !out.contains(literal.getLiteral())) {
                    out.add(literal.getLiteral());
                }
                continue;
            }
            Map<String, Object> next = new LinkedHashMap<>(args);
            int end = consume(node, input, cursor, next, new String[1]);
            boolean typingThis = end == input.length() || end < 0 && typed.isEmpty();
            if (typingThis && node instanceof RequiredArgumentBuilder<?, ?>) {
                SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) node).getSuggestionsProvider();
                if (provider != null) {
                    // Runtime failures are caught and logged here as well; brigadier turns only a
                    // CommandSyntaxException into empty suggestions.
                    try {
                        provider
                                .getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, cursor))
                                .join().getList().stream().filter(text -> !out.contains(text)).forEach(out::add);
                    } catch (CommandSyntaxException | RuntimeException e) {
                        // A provider that fails offers nothing.
                        LogManager.getLogger(CommandDispatcher.class).warn("Suggestions failed for '{}'", input, e);
                    }
                }
            } else if (end >= 0 && end < input.length()) {
                collect(node.getArguments(), input, end + 1, next, source, out);
            }
        }
    }

    /**
     * Matches one node at the cursor. Returns the end of what it took (followed by a space or the end
     * of the input), or -1; a parsed argument is put into args.
     */
    private int consume(ArgumentBuilder<S, ?> node, String input, int cursor, Map<String, Object> args,
                        String[] parseError) {
        int end;
        if (node instanceof LiteralArgumentBuilder<?> literal) {
            if (!input.startsWith(literal.getLiteral(), cursor)) {
                return -1;
            }
            end = cursor + literal.getLiteral().length();
        } else {
            RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) node;
            StringReader reader = new StringReader(input, cursor);
            try {
                Object value = argument.getType().parse(reader);
                end = reader.getCursor();
                if (end == cursor) {
                    return -1;
                }
                args.put(argument.getName(), value);
            } catch (CommandSyntaxException e) {
                if (parseError[0] == null) {
                    parseError[0] = e.getMessage();
                }
                return -1;
            }
        }
        return end == input.length() || input.charAt(end) == ' ' ? end : -1;
    }

    private List<ArgumentBuilder<S, ?>> literalsFirst(List<ArgumentBuilder<S, ?>> nodes) {
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(nodes);
        ordered.sort(Comparator.comparingInt(node -> node instanceof LiteralArgumentBuilder ? 0 : 1));
        return ordered;
    }
}
